/*
 * Formats MPAndroidChart values as whole numbers.
 */
package com.lanbevel.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * 图表数值取整显示，例如 3.6 显示为 "4"。
 */
public class ChartValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat;

	public ChartValueFormatter() {
		mFormat = new DecimalFormat("0");
	}

	@Override
	public String getFormattedValue(float value) {
		// DecimalFormat rounds half to even by default, so 2.5 shows as "2" and 3.5 as "4".
		return mFormat.format(value);
	}

}
