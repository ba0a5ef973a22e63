package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): writes an x
 * label as it is.
 */
public class DefaultXAxisValueFormatter implements XAxisValueFormatter {

	@Override
	public String getXValue(String original, int index) {
		return original;
	}
}
