/*
 * Typed get and put helpers over the application's default SharedPreferences. Every call looks the
 * preferences up again, and each write commits on its own.
 */
package com.lanbevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认SharedPreferences的读写。
 */
public class PreferencesUtils {

	private static SharedPreferences getPrefs(Context context) {
		// The application context is used so that every caller, activity or not, reads the same
		// default file.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(Context context, String key, String defValue) {
		// Reading a key with a getter of a different type from the one it was stored with throws
		// ClassCastException.
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously before returning, and its boolean result is not passed on.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void deleteKey(Context context, String key) {
		getPrefs(context).edit().remove(key).commit();
	}
}
