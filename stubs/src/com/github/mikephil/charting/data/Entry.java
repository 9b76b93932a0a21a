// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.Entry: a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {

	private float mVal;
	private int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}
}
