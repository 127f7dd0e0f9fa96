/*
 * Robolectric tests of the screens the main screen's drawer opens: the drawer and the help, the
 * daily summary with its date picker, and the drink-type list. They also cover the settings
 * fragment's goal, unit, glass-size, activity, reminder and keep-screen-on entries. Each test
 * starts DrinkActivity, clicks a drawer entry, takes the intent that was started, and builds that
 * screen from it. It then checks the screen together with the stored settings and database rows.
 * The database helper is closed after each test.
 */
package com.rennenia.drinkwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.view.ViewGroup;
import com.rennenia.drinkwater.notifications.AlarmReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rennenia.drinkwater.activity.DailySummaryActivity;
import com.rennenia.drinkwater.activity.DrinkActivity;
import com.rennenia.drinkwater.activity.DrinkTypeListActivity;
import com.rennenia.drinkwater.activity.SettingsActivity;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.fragments.GeneralSettingsFragment;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens that the main screen's drawer opens, run as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Context app = RuntimeEnvironment.getApplication();

    {
        // JUnit makes a new instance for every test, so this runs before each one. With the help
        // reminder off, starting the main screen should not show the help.
        Settings.setRemind(app, false);
    }

    @After
    public void closeDb() {
        SqlDbHelper.getInstance(app).close();
    }

    /**
     * Builds and sets up the activity, then idles the looper so its posted work is done.
     */
    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a drawer entry on the main screen and opens the screen that it starts. */
    static Activity fromDrawer(DrinkActivity main, int position) {
        // performItemClick calls the drawer's listener directly, so the drawer need not be open.
        // Robolectric records the started intent instead of launching it, so the screen is built
        // here from that same intent.
        ListView menu = (ListView) main.findViewById(R.id.drawer_list);
        menu.performItemClick(null, position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Loads the intent's target class by name; a class that cannot be found fails the test.
     */
    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerOpensScreensAndHelp() {
        DrinkActivity main = open(DrinkActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        ArrayList<View> home = new ArrayList<View>();
        // The toggle's button is found by its content description, the open-menu text given to
        // ActionBarDrawerToggle.
        toolbar.findViewsWithText(home, main.getString(R.string.open_menu), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        home.get(0).performClick();
        // The drawer slides open over time, so the clock moves a second and computeScroll moves
        // the slide on before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView menu = (ListView) main.findViewById(R.id.drawer_list);
        Class<?>[] screens = {DailySummaryActivity.class, DrinkTypeListActivity.class, SettingsActivity.class};
        // Positions 0 to 2 start the three screens in BasicActivity's order. Position 3 opens the
        // help with its checkbox hidden, and the reminder stays off after closing it.
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(screens[i], classOf(shadowOf(main).getNextStartedActivity()));
        }
        menu.performItemClick(null, 3, 3);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(View.GONE, help.findViewById(R.id.not_remind_checkbox).getVisibility());
        help.findViewById(R.id.close_help_dialog).performClick();
        assertFalse(Settings.haveToRemind(app));
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void pick(Activity activity, long day) {
        activity.findViewById(R.id.date_picker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker gets the year, month and day of the instant read in UTC, then is confirmed
        // with its positive button.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(day);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailySummaryShowsPickedDay() {
        DrinkActivity main = open(DrinkActivity.class);
        SqlDbHelper db = SqlDbHelper.getInstance(app);
        int today = Settings.getDailySummaryId(app);
        // Today's row gets a 250 ml Tea. The stored id points at a new row one day earlier, with a
        // 3000 ml goal, while its 500 ml Water is added, and is then set back to today.
        db.addDrinkEvent(app, new DrinkEvent("Tea", 250, System.currentTimeMillis(), today, 0));
        long yesterday = db.getDailySummaryById(today).date - 24 * 3600 * 1000;
        Settings.setDailySummaryId(app, (int) db.addNewDay(new DailySummary(3000, yesterday, 0, 0)));
        db.addDrinkEvent(app, new DrinkEvent("Water", 500, yesterday + 3600 * 1000, 0, 0));
        Settings.setDailySummaryId(app, today);

        Activity summary = fromDrawer(main, 0);
        // The summary opens on today: 250 of 2400 ml and one row with type, amount and an hh:mm:ss
        // time.
        assertEquals("250ml / 2400ml", text(summary, R.id.progressbar_drink_text));
        ListView list = (ListView) summary.findViewById(R.id.history_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tea", text(row, R.id.type_text));
        assertEquals("250ml", text(row, R.id.capacity_text));
        assertTrue(text(row, R.id.time_text).matches("\\d\\d:\\d\\d:\\d\\d"));

        // Picking yesterday shows its 500 of 3000 ml with the list. A day with nothing stored
        // shows the no-data text and hides the list.
        pick(summary, yesterday);
        assertEquals("500ml / 3000ml", text(summary, R.id.progressbar_drink_text));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.scroll_view).getVisibility());
        pick(summary, yesterday - 24 * 3600 * 1000);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.scroll_view).getVisibility());
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drinkTypesAddAndDelete() {
        Activity types = fromDrawer(open(DrinkActivity.class), 1);
        EditText edit = (EditText) types.findViewById(R.id.add_drink_types_edit);
        // Milk is added with the button and Cocoa with the done action. A name of only spaces is
        // refused by both, so two entries remain.
        edit.setText("Milk");
        types.findViewById(R.id.add_image_button).performClick();
        edit.setText("Cocoa");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.setText("  ");
        types.findViewById(R.id.add_image_button).performClick();
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView list = (ListView) types.findViewById(R.id.drink_types_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // The test does not rely on the list's order, so Milk's row is looked up before its delete
        // is clicked.
        int milk = list.getAdapter().getItem(0).equals("Milk") ? 0 : 1;
        list.getAdapter().getView(milk, null, list).findViewById(R.id.drink_type_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cocoa", list.getAdapter().getItem(0));

        // A new main screen shows Water first with Cocoa, the one remaining added type, just
        // before it.
        DrinkActivity main = open(DrinkActivity.class);
        assertEquals("Water", text(main, R.id.current_drink_name));
        assertEquals("Cocoa", text(main, R.id.prev_drink_name));
    }

    /**
     * Opens settings from the drawer and returns the fragment SettingsActivity puts in its
     * container.
     */
    GeneralSettingsFragment settings() {
        Activity screen = fromDrawer(open(DrinkActivity.class), 2);
        return (GeneralSettingsFragment) screen.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void settingsGoalWeightAndManualGoal() {
        GeneralSettingsFragment settings = settings();
        EditTextPreference weight = (EditTextPreference) settings.findPreference("Weight");
        // Weight 70 gives 70 × 30 = 2100 ml, as the default 80 gives 2400. Text that is not a
        // number keeps 70, shown back as 70.0.
        weight.setText("70");
        assertEquals(2100, Settings.getGoal(app), 0);
        weight.setText("heavy");
        assertEquals(70, Settings.getWeight(app), 0);
        assertEquals("70.0", weight.getText());

        ((CheckBoxPreference) settings.findPreference("Automatic")).setChecked(false);
        // Unticking Automatic hides the weight entry and shows the goal entry holding 2100. A bad
        // value is dropped, and the 3000 kept is what the main screen uses.
        assertNull(settings.findPreference("Weight"));
        EditTextPreference goal = (EditTextPreference) settings.findPreference("Goal");
        assertEquals("2100", goal.getText());
        goal.setText("3000");
        goal.setText("lots");
        assertEquals("3000.0", goal.getText());
        assertEquals("0 ml / 3000 ml", text(open(DrinkActivity.class), R.id.goal_text));
    }

    @Test
    public void settingsUnitsGlassSizeAndActivity() {
        GeneralSettingsFragment settings = settings();
        ((ListPreference) settings.findPreference("WeightUnits")).setValue("1");
        // Switching weight to pounds converts the stored 80 kg to 80 × 2.2046 ≈ 176.37.
        assertEquals(80 * 2.2046226, Settings.getWeight(app), 0.01);

        EditTextPreference glass = (EditTextPreference) settings.findPreference("DefaultGlassSize");
        // The default glass size applies to types without their own size, and a bad value keeps
        // 250.
        glass.setText("250");
        assertEquals(250, Settings.getDrinkCapacity(app, "Juice"), 0);
        glass.setText("big");
        assertEquals(250, Settings.getDefaultGlassSize(app), 0);

        // Switching to ounces divides the default size, the per-type size and the goal by
        // 29.5735296; switching back restores 250 ml.
        double goal = Settings.getGoal(app);
        ((ListPreference) settings.findPreference("CapacityUnits")).setValue("1");
        assertEquals(250 / 29.5735296, Settings.getDefaultGlassSize(app), 0.001);
        assertEquals(250 / 29.5735296, Settings.getDrinkCapacity(app, "Water"), 0.001);
        assertEquals(goal / 29.5735296, Settings.getGoal(app), 0.001);
        ((ListPreference) settings.findPreference("CapacityUnits")).setValue("0");
        assertEquals(250, Settings.getDrinkCapacity(app, "Water"), 0.001);
        ((ListPreference) settings.findPreference("WeightUnits")).setValue("0");
        assertEquals(80, Settings.getWeight(app), 0.001);
        ((ListPreference) settings.findPreference("CapacityUnits")).setValue("1");

        ((ListPreference) settings.findPreference("ActivityLevel")).setValue("2");
        // Activity level 2 is written to today's row. In ounces the main screen shows (2400 +
        // 1000) / 29.57 ≈ 114.97, read as 115.
        assertEquals(2, SqlDbHelper.getInstance(app).getDailySummaryById(Settings.getDailySummaryId(app)).activity_level);
        assertEquals("0 oz / 115 oz", text(open(DrinkActivity.class), R.id.goal_text));
    }

    @Test
    public void settingsNotificationsAndTimes() {
        GeneralSettingsFragment settings = settings();
        CheckBoxPreference on = (CheckBoxPreference) settings.findPreference("NotificationsOn");
        // Turning reminders off hides the start-time and gap entries and cancels the alarm;
        // turning them on sets it again.
        on.setChecked(false);
        assertNull(settings.findPreference("NotificationStartTime"));
        assertNull(settings.findPreference("NotificationTimeGap"));
        assertNull(alarm());
        on.setChecked(true);
        assertNotNull(alarm());

        DialogPreference start = (DialogPreference) settings.findPreference("NotificationStartTime");
        start.performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) start.getDialog();
        // The time picker is the first child of the dialog's custom area.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        picker.setHour(9);
        picker.setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 9:30 is stored as 9 × 3,600,000 + 30 × 60,000 = 34,200,000 ms from midnight.
        assertEquals(9 * 3600000 + 30 * 60000, Settings.getNotificationFrom(app));
        assertEquals("9:30", start.getSummary());
    }

    PendingIntent alarm() {
        // With FLAG_NO_CREATE this returns null unless a matching broadcast to AlarmReceiver with
        // request code 100 exists, so it tells whether the reminder alarm is set.
        return PendingIntent.getBroadcast(app, 100, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void keepScreenOnSetting() {
        GeneralSettingsFragment settings = settings();
        ((CheckBoxPreference) settings.findPreference("KeepScreenOn")).setChecked(true);
        DrinkActivity main = open(DrinkActivity.class);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
