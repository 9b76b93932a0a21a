/*
 * Starts and stops a daily repeating alarm that broadcasts the LOCAL_PUSH action. Both methods
 * build the PendingIntent with the same action, request code 0 and flags. Because they match,
 * cancleAlarmManager cancels the alarm that invokeTimerPOIService set.
 */
package com.lanbevel.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.Locale;

public class AlarmServiceUtil {

	// Schedules a daily local push broadcast at 20:00
	public static void invokeTimerPOIService(Context context) {
		Intent startIntent = new Intent();
		startIntent.setAction("com.lanbevel.action.LOCAL_PUSH");
		// FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this action, so calling again
		// replaces the earlier alarm rather than adding a second one.
		PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, startIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Today's date is kept and only the hour, minute and second are set; milliseconds are left
		// as they were.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		// Past 20:00 today the first reminder is tomorrow's, not one at once.
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// RTC_WAKEUP wakes the device at that wall-clock time, and the alarm repeats every
		// INTERVAL_DAY after it.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmSender);

		LogUtils.e("开启定时闹钟");
	}

	public static void cancleAlarmManager(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.lanbevel.action.LOCAL_PUSH");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);

		LogUtils.e("关闭定时闹钟");
	}

}
