// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.ComponentBase: keeps
// the settings shared by the axes and the legend.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	protected boolean mEnabled = true;
	protected float mXOffset;
	protected float mTextSize = 10f;
	protected int mTextColor;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setXOffset(float xOffset) {
		mXOffset = xOffset;
	}

	/**
	 * The size is stored as given, whereas MPAndroidChart clamps it to 6–24 and converts it from
	 * dp to pixels.
	 */
	public void setTextSize(float size) {
		mTextSize = size;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}
}
