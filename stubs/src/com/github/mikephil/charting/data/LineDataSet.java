// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.data.LineDataSet: keeps the line,
// circle and fill settings.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private int mCircleColor;
	private float mCircleSize = 8f;
	private boolean mDrawCircles = true;
	private boolean mDrawCircleHole = true;
	private boolean mDrawCubic;
	private float mCubicIntensity = 0.2f;
	private boolean mDrawFilled;
	private int mFillColor;
	private int mFillAlpha = 85;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	/**
	 * The size is stored as given, whereas the library converts it from dp to pixels.
	 */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}

	/**
	 * The intensity is stored as given, whereas the library clamps it to 0.05–1.
	 */
	public void setCubicIntensity(float intensity) {
		mCubicIntensity = intensity;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}
}
