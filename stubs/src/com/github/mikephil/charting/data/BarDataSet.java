// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.BarDataSet: keeps the bar
// spacing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private float mBarSpace = 0.15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpace = percent / 100f;
	}
}
