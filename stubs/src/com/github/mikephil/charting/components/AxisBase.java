// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.AxisBase: keeps the
// axis line and grid settings.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	protected boolean mDrawAxisLine = true;
	protected boolean mDrawGridLines = true;
	protected float mAxisLineWidth = 1f;
	/**
	 * Both colors start at 0 here, not at Color.GRAY as in MPAndroidChart.
	 */
	protected int mGridColor;
	protected int mAxisLineColor;

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setAxisLineWidth(float width) {
		mAxisLineWidth = width;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void setAxisLineColor(int color) {
		mAxisLineColor = color;
	}
}
