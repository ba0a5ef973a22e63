/*
 * setPosition keeps nothing, BOTTOM being the only constant; mAxisLabelModulus stays what callers
 * set, where MPAndroidChart works it out from the label widths.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): the x axis of a
 * LineChart. The stand-in draws it at the bottom, with its labels (every mAxisLabelModulus + 1-th
 * one, when set) turned by the rotation angle. Grid lines are not drawn.
 */
public class XAxis {

	public enum XAxisPosition {
		BOTTOM
	}

	/** Labels skipped between two drawn labels; 0 draws every label. */
	public int mAxisLabelModulus = 0;

	private float textSize = 10f;
	private int textColor = Color.BLACK;
	private boolean drawAxisLine = true;
	private float labelRotationAngle = 0f;
	private XAxisValueFormatter valueFormatter;

	public void setPosition(XAxisPosition position) {
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setLabelRotationAngle(float angle) {
		labelRotationAngle = angle;
	}

	public void setValueFormatter(XAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public float getLabelRotationAngle() {
		return labelRotationAngle;
	}

	public XAxisValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
