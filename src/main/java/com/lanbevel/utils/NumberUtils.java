/*
 * Rounds a float to a whole number half-up through BigDecimal, returning it as text or as an int.
 * For example, 2.5f gives 3 and -2.5f gives -3.
 */
package com.lanbevel.utils;

import java.math.BigDecimal;

public class NumberUtils {

	public static String getInteger(float num) {
		BigDecimal b = new BigDecimal(num);
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static int getIntegerint(float num) {
		BigDecimal b = new BigDecimal(num);
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
