// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.DataSet: keeps the entries,
// the label and the drawing settings shared by every kind of data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	protected List<T> mYVals;
	protected String mLabel;
	protected List<Integer> mColors = new ArrayList<Integer>();
	protected int mValueTextColor;
	protected float mValueTextSize = 7f;
	protected ValueFormatter mValueFormatter;
	protected boolean mDrawValues = true;
	protected int mHighLightColor;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	/**
	 * The size is stored as given, whereas the library converts it from dp to pixels.
	 */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}
}
