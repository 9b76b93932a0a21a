// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.utils.PercentFormatter: one
// decimal and a percent sign, e.g. 12.34 becomes "12.3 %".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

	private DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
