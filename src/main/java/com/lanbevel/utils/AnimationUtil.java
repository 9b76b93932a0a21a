/*
 * Helpers that start activities and apply the transitions used when returning.
 */
package com.lanbevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转与返回的切换动画。
 */
public class AnimationUtil {

	/**
	 * Starts the activity with the default transition; an Activity argument selects this overload
	 * at compile time.
	 */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void startActivity(Context context, Intent intent) {
		if (context instanceof Activity) {
			startActivity((Activity) context, intent);
		} else {
			// A non-Activity context has no task of its own, so the platform requires NEW_TASK to
			// start an activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 返回：新页面从左滑入，当前页面向右滑出 */
	public static void backActivity(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** 返回：渐隐渐现 */
	public static void backAlphaActivity(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
