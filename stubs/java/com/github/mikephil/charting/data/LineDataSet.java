/*
 * The label is dropped. Without setValueFormatter no values are written, where MPAndroidChart
 * falls back to its default formatter, and colours start black rather than at the library's
 * default.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): one line of a
 * LineChart, its points and how LineChart draws them (colour, width, point circles, value text).
 * The label (a legend) and highlighting, hole and fill are not drawn by the stand-in; those setters keep nothing.
 */
public class LineDataSet implements ILineDataSet {

	private final List<Entry> entries;
	private int color = Color.BLACK;
	private int circleColor = Color.BLACK;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private float valueTextSize = 9f;
	private ValueFormatter valueFormatter;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
	}

	public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setDrawCircleHole(boolean enabled) {
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setFillAlpha(int alpha) {
	}

	public void setFillColor(int color) {
	}

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public int getColor() {
		return color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}
}
