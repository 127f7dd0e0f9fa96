/*
 * Turns each alarm broadcast into a drink reminder, but only inside the configured daily window
 * and near a multiple of the notification gap. It finds today's midnight, adds the from and to
 * offsets from Settings to get the window, posts notification 1, and stores the posting time. The
 * delay button sends the DELAY_ACTION string that NotificationReceiver checks; that receiver then
 * schedules an ALARM_RECEIVE alarm, which this method accepts without the minute check.
 */
package com.rennenia.drinkwater.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.common.Settings;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	private String DRINK_ACTION = "DRINK_ACTION";
	private String DELAY_ACTION = "DELAY_ACTION";

	@Override
	public void onReceive(Context context, Intent intent) {
		Resources res = context.getResources();
		String title = res.getString(R.string.drink_remind_notification_title_template);
		String text = res.getString(R.string.drink_remind_notification_placeholder_text_template);

		Intent delay = new Intent();
		
		delay.setAction(DELAY_ACTION);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the delay button
		// across calls.
		PendingIntent intentDelay = PendingIntent.getBroadcast(context, 1, delay, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		// The minute is read before c is cleared, because the clearing below sets it to zero.
		int minutes = c.get(Calendar.MINUTE);
		// Truncates c to local midnight, so the Settings offsets below count in milliseconds from
		// the start of today.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND, 0);
		Calendar currentDate = Calendar.getInstance();
		currentDate.setTimeInMillis(System.currentTimeMillis());
		
		Calendar notificationToDate = Calendar.getInstance();
		notificationToDate.setTimeInMillis(c.getTimeInMillis() + Settings.getNotificationTo(context));

		Calendar notificationFromDate = Calendar.getInstance();
		notificationFromDate.setTimeInMillis(c.getTimeInMillis() + Settings.getNotificationFrom(context));
		
		// With a gap of 30, minute 31 gives 1 and minute 59 gives 29 (gap - 1), and both pass the
		// check; minute 45 gives 15 and is skipped.
		int min = minutes % Settings.getNotificationTimeGap(context);
		Calendar lastTimeNotify = Calendar.getInstance();
		lastTimeNotify.setTimeInMillis(Settings.getLastTimeNotification(context));
		
		// Notify only near a multiple of the gap, or when a delayed reminder is due, and inside
		// the configured time window
		if ((
				"ALARM_RECEIVE".equals(intent.getAction()) ||
				(Settings.getNotificationTimeGap(context) - 1 == min) ||
				min == 0 ||
				min == 1 ||
				min == 2) 
				&& currentDate.before(notificationToDate) 
				&& currentDate.after(notificationFromDate))
		{
			
			Settings.setLastTimeNotification(context, currentDate.getTimeInMillis());
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
			context).setDefaults(Notification.DEFAULT_ALL)
					.setSmallIcon(R.drawable.ic_stat_glass).setContentTitle(title)
					.setContentText(text)
					.setContentIntent(PendingIntent.getActivity(context, 3, new Intent(context, DrinkActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
					.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(text)
					.setBigContentTitle(title))
					.addAction(R.drawable.ic_stat_glass, res.getString(R.string.drink), PendingIntent.getActivity(context, 3, new Intent(context, DrinkActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
					.addAction(R.drawable.ic_stat_sandtime, res.getString(R.string.delay), intentDelay)
					.setAutoCancel(true);
			
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 1 is the one NotificationReceiver cancels, and posting again replaces any
			// reminder still shown.
			mNotificationManager.notify(1, builder.build());
			
		} 
	}
}
