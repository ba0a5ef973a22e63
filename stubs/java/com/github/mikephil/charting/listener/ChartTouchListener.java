/*
 * A plain class here, while MPAndroidChart's is the chart's abstract touch listener.
 */
package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): holds the
 * gesture type named in OnChartGestureListener. The stand-in reports no gesture start or end, so
 * the type has no constants.
 */
public class ChartTouchListener {

	public enum ChartGesture {
	}
}
