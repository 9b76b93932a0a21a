/*
 * Hands out one shared BitmapUtils built on the application context. It is rebuilt only when a
 * caller's application context differs from the stored one.
 */
package com.lanbevel.setting;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全局共用的图片加载对象。
 */
public class BitmapSetting {

	private static BitmapUtils bitmapUtils;
	private static Context appContext;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
