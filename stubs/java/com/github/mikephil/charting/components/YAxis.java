/*
 * enableGridDashedLine drops the phase, so dashes always start at zero;
 * setDrawLimitLinesBehindData keeps nothing, as this stub draws no limit lines.
 */
package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): a y axis of a
 * LineChart. An enabled axis is drawn as a line with its lowest and highest value written beside
 * it and level grid lines (dashed once enableGridDashedLine is called). Without a set minimum or
 * maximum the range follows the data.
 */
public class YAxis {

	private boolean enabled = true;
	private Float axisMinValue;
	private Float axisMaxValue;
	private float[] gridDash;

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDash = new float[] { lineLength, spaceLength };
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The set minimum, or null when the range follows the data. */
	public Float getAxisMinValue() {
		return axisMinValue;
	}

	/** The set maximum, or null when the range follows the data. */
	public Float getAxisMaxValue() {
		return axisMaxValue;
	}

	/** Dash and gap lengths of the grid lines, or null for solid lines. */
	public float[] getGridDash() {
		return gridDash;
	}
}
