/*
 * Schedules and cancels alarms for each note through AlarmManager, and formats the time left until
 * an alarm as short text. Both scheduling methods build the same action intent and use the note id
 * as the request code, so disableAlert matches the PendingIntent that enableAlert made.
 */
package com.dravefen.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dravefen.notes.R;

/**
 * 处理Alarm(闹钟)
 */
public class Alarms {

	private static final String ALARM_ALERT_ACTION = "com.dravefen.alarm";

	/**
	 * 激活闹钟
	 */
	public static void enableAlert(Context context, int id, long atTimeInMillis) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra("_id", id);
		// With the id as request code there is one PendingIntent per note, so setting the same id
		// again replaces its earlier alarm time.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, 0);

		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
	}

	/**
	 * 禁用闹钟
	 */
	public static void disableAlert(Context context, int id) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra("_id", id);
		// The action and request code must equal those used in enableAlert, because extras are
		// ignored when intents are matched.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
	}

	/**
	 * 转换时间格式
	 */
	public static String formatTime(Context context, long future_time,
			long now_time) {
		String tips;
		long time = future_time - now_time;
		if (time > 0) {
			// Integer division picks the largest nonzero unit. For example, 5,400,000 ms gives 0
			// days and then 1 hour, so the result is "1" plus the hour suffix.
			long days = time / (24 * 3600 * 1000);
			if (days != 0) {
				tips = days + context.getString(R.string.after_day_tips);
			} else {
				long hours = time / (3600 * 1000);
				if (hours != 0) {
					tips = hours + context.getString(R.string.after_hour_tips);
				} else {
					long minutes = time / (60 * 1000);
					if (minutes != 0) {
						tips = minutes
								+ context.getString(R.string.after_min_tips);
					} else {
						tips = context.getString(R.string.now);
					}
				}
			}
		} else if (time < 0)
			tips = context.getString(R.string.out_time);
		else
			tips = context.getString(R.string.now);
		return tips;
	}
}
