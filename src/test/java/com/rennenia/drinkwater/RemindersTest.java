/*
 * Robolectric tests of the reminder path. Starting DrinkActivity schedules one hourly repeating
 * alarm, and firing it posts notification 1 with Drink and Delay actions. Delay removes the
 * reminder and schedules a one-shot alarm ten minutes on, and a boot broadcast schedules the alarm
 * only while reminders are on. The clock is set through SystemClock so AlarmReceiver sees chosen
 * times of day. The main looper is idled after each broadcast so the receivers have run before any
 * assertion.
 */
package com.rennenia.drinkwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.notifications.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Reminders: the repeating alarm, the reminder it posts, and the Delay and Drink actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rennenia.drinkwater")
public class RemindersTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void closeDb() {
        SqlDbHelper.getInstance(app).close();
    }

    /** Moves the clock on to the next hour:minute. */
    static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // A day is added first, so each new time is later than the last even for an earlier hour.
        // Seconds and milliseconds are left as they were.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        return c.getTimeInMillis();
    }

    void fire(ScheduledAlarm alarm) throws Exception {
        // Sends the alarm's PendingIntent directly, as AlarmManager would when the alarm goes off.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderFromStartToDelay() throws Exception {
        Robolectric.buildActivity(DrinkActivity.class).setup();
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm, repeating every 60 × 60 × 1000 = 3,600,000 ms.
        assertEquals(1, scheduled.size());
        assertEquals(60 * 60 * 1000, scheduled.get(0).interval);

        // At 10:01 the alarm posts the reminder and records the time, checked here to within a
        // second.
        long now = at(10, 1);
        fire(scheduled.get(0));
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertNotNull(reminder);
        assertEquals(app.getString(R.string.drink_remind_notification_title_template), shadowOf(reminder).getContentTitle());
        assertEquals(app.getString(R.string.drink), reminder.actions[0].title);
        assertEquals(now, Settings.getLastTimeNotification(app), 1000);

        // The second action, Delay, removes the reminder and schedules a one-shot alarm 600,000 ms
        // (10 minutes) later. Firing that alarm at its time posts the reminder again.
        reminder.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(now + 10 * 60 * 1000, oneShot().triggerAtTime, 1000);
        SystemClock.setCurrentTimeMillis(now + 10 * 60 * 1000);
        fire(oneShot());
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    /**
     * The delayed alarm is the one scheduled with interval 0; null when there is none.
     */
    ScheduledAlarm oneShot() {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.interval == 0) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void bootSchedulesAlarmUnlessOff() {
        // With reminders off, neither the boot broadcast nor starting the activity may schedule
        // any alarm.
        Settings.setNotificationOn(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildActivity(DrinkActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // With reminders on, boot schedules one alarm whose trigger time equals the stored
        // reminder start.
        Settings.setNotificationOn(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(Settings.getNotificationFrom(app), alarms.getScheduledAlarms().get(0).triggerAtTime);
    }

    /** Fires AlarmReceiver at hour:minute and tells whether it posted the reminder. */
    boolean remindsAt(int hour, int minute) {
        // Clearing first means any notification found afterwards came from this broadcast.
        notifications.cancelAll();
        at(hour, minute);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(1) != null;
    }

    @Test
    public void alarmRemindsInWindowNearGapMultiples() {
        // With a 30-minute gap, the reminder posts at 9:00, 9:02 and 9:29 but not at 9:03 or 9:28.
        // It therefore fires only within two minutes after a multiple of 30, or one minute before
        // one. 7:30 and 23:30 get nothing, being outside the reminder hours.
        Settings.setIntValue(app, "NotificationTimeGap", 30);
        assertTrue(remindsAt(9, 0));
        assertTrue(remindsAt(9, 2));
        assertTrue(remindsAt(9, 29));
        assertFalse(remindsAt(9, 3));
        assertFalse(remindsAt(9, 28));
        assertFalse(remindsAt(7, 30));
        assertFalse(remindsAt(23, 30));
    }

    @Test
    public void notificationActions() {
        // An empty notification is posted under id 1, the reminder's id, so its removal can be
        // checked.
        notifications.notify(1, new Notification());
        // DRINK_ACTION opens DrinkActivity and removes the reminder.
        app.sendBroadcast(new Intent("DRINK_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(1));

        notifications.notify(1, new Notification());
        // With reminders off, DELAY_ACTION leaves the notification up and schedules no one-shot
        // alarm.
        Settings.setNotificationOn(app, false);
        app.sendBroadcast(new Intent("DELAY_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertNull(oneShot());
    }
}
