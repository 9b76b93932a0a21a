// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.Chart: a plain View that
// keeps the data, the legend and the settings it is given. It draws no chart: only the no-data
// text while it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

	protected T mData;
	protected Legend mLegend = new Legend();
	protected String mDescription = "Description";
	protected String mNoDataText = "No chart data available.";
	protected boolean mTouchEnabled = true;
	protected boolean mHighlightEnabled = true;
	protected float mDragDecelerationFrictionCoef = 0.9f;
	private Paint mInfoPaint;

	public Chart(Context context) {
		super(context);
		init();
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint.setColor(Color.rgb(247, 189, 51));
		mInfoPaint.setTextAlign(Paint.Align.CENTER);
		mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
	}

	public void setData(T data) {
		// Only keeps the data and redraws; MPAndroidChart also works out the value ranges and
		// fills the legend from it.
		mData = data;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDescription(String desc) {
		// Kept but never drawn, whereas MPAndroidChart draws the description in a corner of the
		// chart.
		mDescription = desc;
	}

	public void setNoDataText(String text) {
		mNoDataText = text;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setDragDecelerationFrictionCoef(float newValue) {
		mDragDecelerationFrictionCoef = newValue;
	}

	/** No animation: the chart is only redrawn. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateX(int durationMillis, Easing.EasingOption option) {
		invalidate();
	}

	public void animateY(int durationMillis, Easing.EasingOption option) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
		}
	}
}
