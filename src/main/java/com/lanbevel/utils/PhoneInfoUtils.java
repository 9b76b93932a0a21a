/*
 * Collects device identity and build details from TelephonyManager, Settings.Secure and Build as
 * plain strings.
 */
package com.lanbevel.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息，注册设备时上报。
 */
public class PhoneInfoUtils {

	/** 设备号：取不到IMEI时用ANDROID_ID */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// getDeviceId can throw, for example a SecurityException without the phone-state
			// permission; any failure falls back to ANDROID_ID.
			id = null;
		}
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null, even when neither identifier is available.
		return id == null ? "" : id;
	}

	/** 品牌与型号 */
	public static String getBrandModel() {
		return Build.BRAND + " " + Build.MODEL;
	}

	/** 系统版本 */
	public static String getAndroidSys() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** 硬件信息 */
	public static String getHadWareMsg() {
		// Produces one comma-separated string of key:value pairs, ending with the SDK level.
		return "MANUFACTURER:" + Build.MANUFACTURER + ",HARDWARE:" + Build.HARDWARE + ",DEVICE:" + Build.DEVICE
				+ ",SDK:" + Build.VERSION.SDK_INT;
	}
}
