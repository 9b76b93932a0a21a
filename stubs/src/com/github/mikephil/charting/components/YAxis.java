// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.YAxis: keeps its
// range, settings and value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

	protected float mCustomAxisMax = Float.NaN;
	protected float mCustomAxisMin = Float.NaN;
	protected boolean mStartAtZero = true;
	protected ValueFormatter mValueFormatter;

	public void setAxisMaxValue(float max) {
		mCustomAxisMax = max;
	}

	public void setAxisMinValue(float min) {
		mCustomAxisMin = min;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}
}
