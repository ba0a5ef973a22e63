/*
 * Value and index are fixed here, while MPAndroidChart's Entry has setters for both.
 */
package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served by the Maven registries the build uses): one point of a
 * line, a value at a position on the x axis (index into the x labels).
 */
public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
