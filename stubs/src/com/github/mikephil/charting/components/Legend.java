// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.Legend: keeps its form,
// position and spacing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendForm {
		SQUARE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	protected LegendForm mShape = LegendForm.SQUARE;
	protected LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	protected float mFormSize = 8f;
	protected float mXEntrySpace = 6f;
	protected float mYEntrySpace = 0f;

	public void setForm(LegendForm shape) {
		mShape = shape;
	}

	public void setPosition(LegendPosition pos) {
		mPosition = pos;
	}

	/**
	 * The size is kept as given, whereas the library converts the form size and both entry spaces
	 * from dp to pixels.
	 */
	public void setFormSize(float size) {
		mFormSize = size;
	}

	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}
}
