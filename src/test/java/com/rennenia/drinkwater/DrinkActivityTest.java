package com.rennenia.drinkwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's jobs, run on DrinkActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkActivityTest {
    DrinkActivity activity;

    DrinkActivity start() {
        activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void closeDb() {
        SqlDbHelper.getInstance(activity).close();
    }

    @Test
    public void startShowsTodayAndFirstHelp() {
        start();
        assertEquals("0 ml / 2400 ml", text(R.id.goal_text));
        assertEquals("Water", text(R.id.current_drink_name));
        int today = Settings.getDailySummaryId(activity);
        assertNotEquals(-1, today);
        assertTrue(SqlDbHelper.getInstance(activity).getDailySummaryById(today).date > 0);

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        ((CheckBox) help.findViewById(R.id.not_remind_checkbox)).setChecked(true);
        help.findViewById(R.id.close_help_dialog).performClick();
        assertFalse(help.isShowing());
        assertFalse(Settings.haveToRemind(activity));
    }
}
