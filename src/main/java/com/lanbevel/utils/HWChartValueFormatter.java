/*
 * Formats chart values for the charting library with exactly two decimals, so 3.14159f shows as
 * 3.14 and 2f as 2.00.
 */
package com.lanbevel.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class HWChartValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat;
	
	public HWChartValueFormatter() {
		mFormat = new DecimalFormat("0.00");
	}
	
	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value);
	}

}
