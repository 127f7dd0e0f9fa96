/*
 * Handles the reminder's buttons while notifications are on. A delay schedules a one-shot
 * ALARM_RECEIVE alarm to AlarmReceiver ten minutes later, a drink opens DrinkActivity, and
 * notification 1 is cancelled whatever the action.
 */
package com.rennenia.drinkwater.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Settings;

public class NotificationReceiver extends BroadcastReceiver {

	private String DELAY_ACTION = "DELAY_ACTION";
	private String DRINK_ACTION = "DRINK_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		// When notifications are off, nothing is scheduled, opened or cancelled.
		if (Settings.getNotificationOn(context)) {

			String action = intent.getAction();
			if (this.DELAY_ACTION.equals(action)) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent i = new Intent(context, AlarmReceiver.class);
				i.setAction("ALARM_RECEIVE");
				// AlarmManager.set with the same PendingIntent replaces the earlier alarm, so
				// pressing delay twice keeps only the later ten-minute alarm.
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// AlarmReceiver skips its minute check for this action; outside the time window
				// this later alarm still posts nothing.
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CommonHelper.minutesToMilliseconds(10), alarmIntent);
			}

			if (this.DRINK_ACTION.equals(action)) {
				Intent i = new Intent(context, DrinkActivity.class);
				context.startActivity(i);
			}
			NotificationManager nMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 1 matches the id AlarmReceiver uses in notify.
			nMgr.cancel(1);
		}
	}
}
