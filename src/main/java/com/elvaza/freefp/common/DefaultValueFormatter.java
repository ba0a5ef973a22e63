/*
 * Builds one DecimalFormat pattern in the constructor and reuses it for every chart label.
 */
package com.elvaza.freefp.common;

import java.text.DecimalFormat;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Writes a chart value with a fixed number of decimal places and grouped thousands
 * (digits 2: 12345.6 -> "12,345.60").
 */
public class DefaultValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat;

	public DefaultValueFormatter(int digits) {
		// Builds the fraction part: digits 2 gives ".00", while digits 0 leaves it empty, so
		// values print as whole numbers.
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < digits; i++) {
			if (i == 0)
				b.append(".");
			b.append("0");
		}
		mFormat = new DecimalFormat("###,###,###,##0" + b.toString());
	}

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value);
	}
}
