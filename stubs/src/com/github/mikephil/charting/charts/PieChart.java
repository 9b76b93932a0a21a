// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.PieChart, the chart that
// PieStatisticsAdapter shows (a plain View usable from layouts; draws no chart). setData(PieData)
// and the common chart setters come from Chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
