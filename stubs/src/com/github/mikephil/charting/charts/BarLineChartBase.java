// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.BarLineChartBase: keeps the
// axes and the zoom/drag settings of line and bar charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

	protected XAxis mXAxis = new XAxis();
	protected YAxis mAxisLeft = new YAxis();
	protected YAxis mAxisRight = new YAxis();
	protected boolean mDrawGridBackground = true;
	protected boolean mDragEnabled = true;
	protected boolean mScaleXEnabled = true;
	protected boolean mScaleYEnabled = true;
	protected boolean mPinchZoomEnabled;
	protected boolean mHighlightPerDragEnabled = true;
	protected float mVisibleXRangeMaximum = Float.NaN;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
		mScaleYEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		mScaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		mScaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoomEnabled = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	/**
	 * Only stored; MPAndroidChart applies it to the viewport at once, so it takes effect there
	 * only after setData, while here the order does not matter.
	 */
	public void setVisibleXRangeMaximum(float maxXRange) {
		mVisibleXRangeMaximum = maxXRange;
	}

	/** Resets the zoom; the stand-in keeps none, so it only redraws. */
	public void fitScreen() {
		invalidate();
	}
}
