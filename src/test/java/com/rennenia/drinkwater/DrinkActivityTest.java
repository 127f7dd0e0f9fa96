/*
 * Robolectric tests that start DrinkActivity through its full lifecycle and drive the drink page
 * on show. They cover a tap on the glass logging a drink, plus and minus and typed text changing
 * the glass size, undo, the hot-day button, the drink names wrapping, and the double back press.
 * Helpers start the activity, find the visible page, and click views on it, idling the main looper
 * after each step so posted work has run before any assertion. The database helper is closed after
 * every test.
 */
package com.rennenia.drinkwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;

import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import com.rennenia.drinkwater.fragments.DrinkFragment;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, run on DrinkActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrinkActivityTest {
    DrinkActivity activity;

    /**
     * setup drives the activity through create, start and resume. The looper is then idled so the
     * work those steps post is done.
     */
    DrinkActivity start() {
        activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads a TextView on the activity itself, not on a pager page.
     */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The pager also keeps neighbour pages alive, so the page on screen is picked by its
     * user-visible hint.
     */
    DrinkFragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return (DrinkFragment) f;
            }
        }
        throw new AssertionError("no drink page shown");
    }

    /**
     * Clicks a view on the page on show and idles the looper so the click's posted work runs.
     */
    void tap(int id) {
        shown().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeDb() {
        SqlDbHelper.getInstance(activity).close();
    }

    @Test
    public void startShowsTodayAndFirstHelp() {
        start();
        // With nothing stored, the goal starts at 0 of 2400 ml and Water is the current drink.
        assertEquals("0 ml / 2400 ml", text(R.id.goal_text));
        assertEquals("Water", text(R.id.current_drink_name));
        // Starting must store a day id other than -1, and its row must carry a positive date.
        int today = Settings.getDailySummaryId(activity);
        assertNotEquals(-1, today);
        assertTrue(SqlDbHelper.getInstance(activity).getDailySummaryById(today).date > 0);

        // The help shows on the first start. Ticking its checkbox before closing turns the
        // reminder off.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        ((CheckBox) help.findViewById(R.id.not_remind_checkbox)).setChecked(true);
        help.findViewById(R.id.close_help_dialog).performClick();
        assertFalse(help.isShowing());
        assertFalse(Settings.haveToRemind(activity));

        // A day later the stored id still names yesterday's row, which holds a drink.
        int yesterday = (int) SqlDbHelper.getInstance(activity).addNewDay(new DailySummary(2400, 0, 0, 0));
        Settings.setDailySummaryId(activity, yesterday);
        SqlDbHelper.getInstance(activity).addDrinkEvent(activity, new DrinkEvent("Water", 200, 0, yesterday, 0));
        // The stored row has date 0, so it is not today. The second start must make a new day: the
        // stored id changes, and the goal text reads 0 ml, not the 200 ml logged on the old row.
        start();
        assertEquals("0 ml / 2400 ml", text(R.id.goal_text));
        assertNotEquals(yesterday, Settings.getDailySummaryId(activity));
    }

    @Test
    public void tapOnGlassLogsDrink() {
        start();
        int today = Settings.getDailySummaryId(activity);
        // One tap logs 200 ml of Water in unit 0. The bar moves to 200 / 2400 = 8.33 percent,
        // shown as 8.
        tap(R.id.glass_filling);
        ArrayList<DrinkEvent> events = SqlDbHelper.getInstance(activity).getAllDrinkEvents(today);
        assertEquals(1, events.size());
        assertEquals("Water", events.get(0).type);
        assertEquals(200, events.get(0).capacity, 0);
        assertEquals(0, events.get(0).capacity_unit);
        assertEquals("200 ml / 2400 ml", text(R.id.goal_text));
        assertEquals(8, ((ProgressBar) activity.findViewById(R.id.progressbarDrink)).getProgress());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.water_drank1)));
        // No ad had been shown before, so the first drink shows one and stores a time other than
        // AD_NOT_SHOWN.
        assertNotEquals(Settings.AD_NOT_SHOWN, Settings.getLastTimeAdShow(activity));

        // After the first tap, eleven more make 12 × 200 = 2400 ml. The congratulation must not
        // appear before the goal is met, must appear when it is, and must not appear again for a
        // 13th tap over the goal.
        String congratulation = activity.getString(R.string.goal_acuired);
        for (int i = 1; i < 12; i++) {
            assertFalse(ShadowToast.showedToast(congratulation));
            tap(R.id.glass_filling);
        }
        assertEquals("2400 ml / 2400 ml", text(R.id.goal_text));
        assertTrue(ShadowToast.showedToast(congratulation));
        // Clearing the recorded toasts means the next check sees only what the 13th tap shows.
        ShadowToast.reset();
        tap(R.id.glass_filling);
        assertFalse(ShadowToast.showedToast(congratulation));
    }

    @Test
    public void disabledAdsShowNone() {
        start();
        // clickForInterstitial returns before saving a time when ads are disabled, so the last-ad
        // time stays AD_NOT_SHOWN.
        Settings.disableAds(activity);
        tap(R.id.glass_filling);
        assertEquals(Settings.AD_NOT_SHOWN, Settings.getLastTimeAdShow(activity));
    }

    /**
     * Returns the drawable resource the glass image was made from, which tells how full the glass
     * is drawn.
     */
    int glassImage() {
        return shadowOf(((ImageView) shown().getView().findViewById(R.id.glass_filling)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void plusMinusAndTypedCapacity() throws Exception {
        start();
        // As in a new process, where no other settings call came first.
        Field preferences = Settings.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // The field is static, so null stands for the instance.
        preferences.set(null, null);
        // Each minus takes 50 off the size and plus adds 50 back. 150 ml shows the 75 image and
        // 100 ml the 50 image. The size is stored per type, so Water is back at 150 after the
        // plus.
        tap(R.id.minus);
        assertEquals(R.drawable.filling75, glassImage());
        assertEquals(150, Settings.getDrinkCapacity(activity, "Water"), 0);
        tap(R.id.minus);
        assertEquals(R.drawable.filling50, glassImage());
        tap(R.id.plus);
        assertEquals(R.drawable.filling75, glassImage());
        assertEquals(150, Settings.getDrinkCapacity(activity, "Water"), 0);
        tap(R.id.glass_filling);
        // A 150 ml drink against 2400 ml is 6.25 percent, shown as 6.
        assertEquals(6, ((ProgressBar) activity.findViewById(R.id.progressbarDrink)).getProgress());

        EditText capacity = (EditText) shown().getView().findViewById(R.id.capacity_edit_text);
        // Typed text is read when the keyboard's done action fires; 300 ml draws the fullest
        // glass.
        capacity.setText("300");
        capacity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(300, Settings.getDrinkCapacity(activity, "Water"), 0);
        assertEquals(R.drawable.filling100, glassImage());

        // Typing 2, 5 and 0 into the focused field must end with 250 stored, not digits appended
        // to the earlier 300.
        capacity.requestFocus();
        for (int key : new int[]{KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_0}) {
            capacity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            capacity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        capacity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(250, Settings.getDrinkCapacity(activity, "Water"), 0);

        // A comma decimal is refused with the format-error toast, and the stored 250 is kept.
        capacity.setText("3,5");
        capacity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(250, Settings.getDrinkCapacity(activity, "Water"), 0);
    }

    @Test
    @Config(instrumentedPackages = "com.rennenia.drinkwater")
    public void undoRemovesLatestDrink() {
        start();
        int today = Settings.getDailySummaryId(activity);
        tap(R.id.glass_filling);
        // The clock moves on five seconds, so the two drinks are logged five seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Minus lowers the glass from 200 to 150, so the second drink makes 200 + 150 = 350 ml.
        tap(R.id.minus);
        tap(R.id.glass_filling);
        assertEquals("350 ml / 2400 ml", text(R.id.goal_text));

        // Undo removes only the later 150 ml drink, and the goal text falls back to 200 ml.
        activity.findViewById(R.id.undo_button).performClick();
        ArrayList<DrinkEvent> events = SqlDbHelper.getInstance(activity).getAllDrinkEvents(today);
        assertEquals(1, events.size());
        assertEquals(200, events.get(0).capacity, 0);
        assertEquals("200 ml / 2400 ml", text(R.id.goal_text));
    }

    @Test
    public void hotDayTogglesGoal() {
        start();
        ImageView button = (ImageView) activity.findViewById(R.id.temperature_image_button);
        int today = Settings.getDailySummaryId(activity);
        // The first click marks the day hot. The icon switches to the high image, the day row
        // stores temperature 1, and the goal rises by 500 to 2900 ml.
        button.performClick();
        assertEquals(R.drawable.temperature_high, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(1, SqlDbHelper.getInstance(activity).getDailySummaryById(today).temperature);
        assertEquals("0 ml / 2900 ml", text(R.id.goal_text));
        tap(R.id.glass_filling);
        // 200 of 2900 ml is 6.9 percent, shown as 7.
        assertEquals(7, ((ProgressBar) activity.findViewById(R.id.progressbarDrink)).getProgress());
        // A second click sets temperature 0 in both the settings and the row. The goal returns to
        // 2400 ml and the 200 ml drink is kept.
        button.performClick();
        assertEquals(R.drawable.temperature_low, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(0, Settings.getTemperature(activity));
        assertEquals(0, SqlDbHelper.getInstance(activity).getDailySummaryById(today).temperature);
        assertEquals("200 ml / 2400 ml", text(R.id.goal_text));
    }

    @Test
    public void browseWrapsAndKeepsPosition() {
        // Milk is added before the activity starts and sits just before Water. Six steps back land
        // on Milk as one step back does, so the names wrap after five.
        Settings.addDrinkType(RuntimeEnvironment.getApplication(), "Milk");
        ActivityController<DrinkActivity> controller = Robolectric.buildActivity(DrinkActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Milk", text(R.id.prev_drink_name));
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.prev_drink_name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Milk", text(R.id.current_drink_name));
        assertEquals("Water", text(R.id.next_drink_name));
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.next_drink_name).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three steps forward from Milk pass Water and Tea and land on Juice.
        assertEquals("Juice", text(R.id.current_drink_name));

        // A full pause, stop, restart and resume cycle must keep the page that was on show, with
        // Tea still before it.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Juice", text(R.id.current_drink_name));
        assertEquals("Tea", text(R.id.prev_drink_name));
    }

    @Test
    public void backTwiceWithinSecondExits() {
        // The first press only shows the click-twice toast. Once 1.1 seconds have passed, the next
        // press only warns again, and a third press straight after it finishes the activity.
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_twice), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
