package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): what a LineChart
 * reads of one line to draw it.
 */
public interface ILineDataSet {

	List<Entry> getEntries();

	int getColor();

	int getCircleColor();

	float getLineWidth();

	float getCircleSize();

	float getValueTextSize();

	ValueFormatter getValueFormatter();
}
