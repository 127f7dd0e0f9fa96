/*
 * Re-registers the repeating reminder alarm, for example after the device starts, if notifications
 * are on; Settings' from value is passed as the first trigger time.
 */
package com.rennenia.drinkwater.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennenia.drinkwater.common.Settings;

public class DeviceTurnOnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager am;
		Intent i;
		long startTime = Settings.getNotificationFrom(context);
		long timeGap = Settings.getNotificationTimeGap(context);
		// The gap is in minutes, so a gap of 30 gives 60 * 30 * 1000 = 1,800,000 ms between
		// alarms.
		long timeGapMilliseconds = 60 * timeGap * 1000L;
		
		if (Settings.getNotificationOn(context)) {
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			i = new Intent(context, AlarmReceiver.class);
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, timeGapMilliseconds, alarmIntent);
		}
		
	}
}
