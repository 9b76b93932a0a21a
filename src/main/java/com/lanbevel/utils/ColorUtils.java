/*
 * Builds random colour strings from one shared Random.
 */
package com.lanbevel.utils;

import java.util.Locale;
import java.util.Random;

/**
 * 随机颜色。
 */
public class ColorUtils {

	private static final Random random = new Random();

	/** 随机颜色值，形如 "#3A8FC2" */
	public static String getRandColorCode() {
		// Each channel is a value from 0 to 255 printed as two uppercase hex digits; for example,
		// 10, 255, 0 gives "#0AFF00".
		return String.format(Locale.US, "#%02X%02X%02X", random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
}
