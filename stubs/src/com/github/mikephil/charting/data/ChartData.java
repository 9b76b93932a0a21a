// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.ChartData: keeps the x labels
// and the data sets; the value settings go to every data set, as in the library.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	protected List<String> mXVals;
	protected List<T> mDataSets;

	/**
	 * No checks run here; the library throws IllegalArgumentException when a data set has more
	 * entries than there are x values.
	 */
	public ChartData(List<String> xVals, List<T> sets) {
		mXVals = xVals;
		mDataSets = sets;
	}

	public void setValueFormatter(ValueFormatter f) {
		for (T set : mDataSets) {
			set.setValueFormatter(f);
		}
	}

	public void setValueTextColor(int color) {
		for (T set : mDataSets) {
			set.setValueTextColor(color);
		}
	}

	public void setValueTextSize(float size) {
		for (T set : mDataSets) {
			set.setValueTextSize(size);
		}
	}
}
