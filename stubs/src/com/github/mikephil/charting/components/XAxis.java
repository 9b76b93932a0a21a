// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.XAxis: keeps its
// position and settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	protected XAxisPosition mPosition = XAxisPosition.BOTTOM;
	protected boolean mAvoidFirstLastClipping;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
		mAvoidFirstLastClipping = enabled;
	}
}
