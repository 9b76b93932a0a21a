// Stand-in for xUtils 2 LogUtils: logs with android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static String tag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		// The tag has no line number, and there are no switches to turn logging off, unlike in
		// xUtils.
		return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}

	public static void d(String content) {
		Log.d(tag(), String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(tag(), String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag(), String.valueOf(content), tr);
	}
}
