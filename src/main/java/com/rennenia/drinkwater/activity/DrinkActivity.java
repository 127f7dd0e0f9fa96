/*
 * Main screen for logging drinks: a looping pager of drink types, a progress bar of today's total
 * against the goal, an undo button and a temperature toggle. onCreate shows the help dialog once
 * per process, schedules the reminder alarm if none exists, builds the drink type list, then wires
 * the pager and buttons. Each resume makes sure a summary row exists for the current UTC day and
 * stores its id in Settings, which undo, the toggle and updateGoal read to know which day to
 * change. The pager position is saved on stop and restored on start, and back must be pressed
 * twice within a second to leave.
 */
package com.rennenia.drinkwater.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.drinkwater.AppContext;
import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.adapters.DrinkPageAdapter;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.HelpDialog;
import com.rennenia.drinkwater.common.InfinitePagerAdapter;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.notifications.AlarmReceiver;

import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;

public class DrinkActivity extends BasicActivity {
    /**
     * Built-in drink type names followed by the user's added ones; filled by initDrinkTypes and
     * read by both the pager adapter and the offscreen page limit.
     */
    String[] drink_types;
    /**
     * Back presses counted within the current one-second window; reset on start, on resume and by
     * the delayed task each press posts.
     */
    private int backClickCount = 0;
    private int dayId;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.content_drink);

        showHelpDialog();
        initWaterNotifications();

        // Must run before the adapter is built, since the adapter and the offscreen page limit
        // both read drink_types.
        initDrinkTypes();
        dayId = Settings.getDailySummaryId(this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        DrinkPageAdapter drinkPageAdapter = new DrinkPageAdapter(getSupportFragmentManager(), drink_types);
        PagerAdapter wrappedAdapter = new InfinitePagerAdapter(drinkPageAdapter);
        viewPager.setAdapter(wrappedAdapter);
        // Keeping as many offscreen pages as there are types keeps every type's page alive while
        // swiping.
        viewPager.setOffscreenPageLimit(drink_types.length);

        viewPager.setCurrentItem(10000);   // 10000 - jest to duza liczba wiec uzytkownik nie przejdzie na koniec nigdy

        ImageView undo = (ImageView) findViewById(R.id.undo_button);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the newest drink event of the current day, then refreshes the bar so the
                // lowered total shows.
                SqlDbHelper.getInstance(DrinkActivity.this).deleteLastDrinkEvent(Settings.getDailySummaryId(getApplicationContext()));
                updateGoal();
            }
        });

        TextView next = (TextView) findViewById(R.id.next_drink_name);
        TextView prev = (TextView) findViewById(R.id.prev_drink_name);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next and previous labels step the pager by one page in each direction.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        updateGoal();

        final ImageView temperatureButton = (ImageView) findViewById(R.id.temperature_image_button);
        // The icon starts as set in the layout and switches to the high image only when the saved
        // temperature is 1.
        if (Settings.getTemperature(this) == 1) {
            temperatureButton.setImageResource(R.drawable.temperature_high);
        }

        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between 0 and 1, writing the new value both to Settings, which addNewDay
                // copies into later day rows, and to the current day's row; the goal display is
                // then recomputed.
                if (Settings.getTemperature(getApplicationContext()) == 0) {
                    temperatureButton.setImageResource(R.drawable.temperature_high);
                    Settings.setTemperature(DrinkActivity.this, 1);
                    SqlDbHelper.getInstance(DrinkActivity.this).updateTemperature(Settings.getDailySummaryId(DrinkActivity.this), 1);
                } else {
                    temperatureButton.setImageResource(R.drawable.temperature_low);
                    Settings.setTemperature(DrinkActivity.this, 0);
                    SqlDbHelper.getInstance(DrinkActivity.this).updateTemperature(Settings.getDailySummaryId(DrinkActivity.this), 0);
                }

                updateGoal();
            }
        });

    }

    //pobieranie rodzajów napojów i dodawanie ich do tablicy wyświetlanej w viewPager
    private void initDrinkTypes() {
        String[] drink_types_resources = getResources().getStringArray(R.array.drink_types);
        Set<String> set = Settings.getDrinkTypes(this);
        String[] drink_types_settings = set.toArray(new String[set.size()]);
        // The resource array comes first, then the custom types in the order the set yields them;
        // names found in both are not merged.
        drink_types = ArrayUtils.addAll(drink_types_resources, drink_types_settings);
    }

    private void initWaterNotifications() {
        PendingIntent intent;
        AlarmManager am;

        // FLAG_NO_CREATE returns null when no matching broadcast for AlarmReceiver with request
        // code 100 exists, so the alarm is scheduled only when none is registered and reminders
        // are on.
        intent = PendingIntent.getBroadcast(this, 100, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (intent == null && Settings.getNotificationOn(this)) {
            long startTime, timeGapMilliseconds;
            startTime = Settings.getNotificationFrom(this);
            long timeGap = Settings.getNotificationTimeGap(this);
            // The gap setting is in minutes, e.g. 30 gives 60 * 30 * 1000 = 1,800,000 ms between
            // alarms.
            timeGapMilliseconds = 60 * timeGap * 1000;
            Intent i = new Intent(this, AlarmReceiver.class);
            // Same request code and receiver as the check above, so a later FLAG_NO_CREATE lookup
            // finds this intent and no second alarm is set.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP treats startTime as wall-clock millis and wakes the device; the alarm
            // then repeats once every gap.
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, timeGapMilliseconds, alarmIntent);
        }
    }

    //wyświetla okno z pomocą
    private void showHelpDialog() {
        // The application flag makes this run once per process: the first creation sets it whether
        // or not the dialog was shown, and later creations skip the whole block.
        if (!((AppContext) getApplication()).isAppRunning()) {
            if (Settings.haveToRemind(this)) {
                HelpDialog dialog = new HelpDialog(this, false);
                dialog.show();
                Settings.setShowPointer(this, true);
            }
            ((AppContext) getApplication()).setIsAppRunning(true);
        }
    }

    //updatuj postep w realizacji dnia
    public void updateGoal() {
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressbarDrink);
        TextView goalText = (TextView) findViewById(R.id.goal_text);
        double sum = CommonHelper.calculateSum(this, Settings.getDailySummaryId(this));
        // The goal comes from Settings.calculateGoal rather than from the stored day row.
        double goal = Settings.calculateGoal(this);
        progress.setProgress(CommonHelper.calculateCurrentProgress(sum, goal));


        // Whole-unit text with a space before each unit, e.g. a sum of 500 and a goal of 2000 show
        // as 500, unit, slash, 2000, unit.
        goalText.setText(String.format("%.0f", sum) + " " + Settings.getCapacityUnitsStrings(this) + " / " + String.format("%.0f", goal) + " " + Settings.getCapacityUnitsStrings(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        backClickCount = 0;
        updateGoal();
        // This overrides the 10000 set in onCreate; with nothing saved yet it starts from that same
        // 10000. Adding one full cycle keeps the same position modulo the type count, e.g. a saved
        // 10002 with 5 types gives 10007, which is 2 mod 5 either way.
        int index = Settings.getLastIndex(this) + drink_types.length;
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // addNewDay runs before updateGoal so that after midnight the total is computed for the
        // new day's id, not the previous day's.
        addNewDay();
        updateGoal();
        backClickCount = 0;
    }

    //sprawdź czy istnieje juz wpis w bazie odnośnie aktualnego dnia jesli nie to go utwórz
    private void addNewDay() {
        // The stored id is -1 until the first row is made; after that a row is added only when the
        // stored row's date is not the same day as today's UTC midnight. New rows copy the goal
        // setting (cut to int), temperature and sport from Settings.
        dayId = Settings.getDailySummaryId(this);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(System.currentTimeMillis());

        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MILLISECOND, 0);

        DailySummary dailySummary;
        //za pierwszym razem nie bedzie id co spowoduje dodanie wpisu w bazie
        if (Settings.getDailySummaryId(this) == -1) {
            dailySummary = new DailySummary((int) Settings.getGoal(this), c.getTimeInMillis(), Settings.getTemperature(this), Settings.getSport(this)); //ustawienie daty na 0:00:00
            // addNewDay returns a long id, cast to int before it is saved in Settings.
            dayId = (int) SqlDbHelper.getInstance(this).addNewDay(dailySummary);
            Settings.setDailySummaryId(this, dayId);
        } else {
            dailySummary = SqlDbHelper.getInstance(this).getDailySummaryById(Settings.getDailySummaryId(this));
            if (!CommonHelper.isSameDay(dailySummary.date, c.getTimeInMillis())) {
                dailySummary = new DailySummary((int) Settings.getGoal(this), c.getTimeInMillis(), Settings.getTemperature(this), Settings.getSport(this)); //ustawienie daty na 0:00:00
                dayId = (int) SqlDbHelper.getInstance(this).addNewDay(dailySummary);
                Settings.setDailySummaryId(this, dayId);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saves the raw pager position, to which onStart adds one full cycle when restoring.
        Settings.setLastIndex(this, viewPager.getCurrentItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared database helper when this screen is destroyed.
        SqlDbHelper.getInstance(this).close();
    }

    @Override
    public void onBackPressed() {
        backClickCount++;

        if (backClickCount == 1) {
            Toast.makeText(this, R.string.click_twice, Toast.LENGTH_SHORT).show();
        } else if (backClickCount == 2) {
            finish();
        }

        // Every press posts its own reset 1000 ms later, so the second press must come within one
        // second of the first; a press after the reset starts the count again at 1.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backClickCount = 0;
            }
        }, 1000);
    }
}
