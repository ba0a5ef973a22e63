package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): turns an x
 * label into the text LineChart writes under the x axis.
 */
public interface XAxisValueFormatter {

	String getXValue(String original, int index);
}
