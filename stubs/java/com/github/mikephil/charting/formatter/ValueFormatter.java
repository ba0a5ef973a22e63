package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): turns a point's
 * value into the text LineChart writes above the point.
 */
public interface ValueFormatter {

	String getFormattedValue(float value);
}
