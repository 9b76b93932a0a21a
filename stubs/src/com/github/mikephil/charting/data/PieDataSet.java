// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.PieDataSet: keeps the slice
// spacing and selection shift.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	private float mSliceSpace;
	private float mShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/**
	 * The spacing is unclamped here, whereas the library limits it to 0–45 degrees.
	 */
	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public void setSelectionShift(float shift) {
		mShift = shift;
	}
}
