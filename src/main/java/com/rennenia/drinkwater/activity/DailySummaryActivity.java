/*
 * Shows one day's drinking record: a date label, a progress bar of the amount drunk against the
 * goal, and the list of drink events. onCreate sets up the toolbar with a back icon, locks the
 * drawer shut, sets the shared calendar to today's UTC midnight and renders it. Tapping the date
 * opens a picker whose result changes the calendar's day and renders again. updateSummary reads
 * that calendar, loads the matching summary and events from SqlDbHelper and fills the views. Back
 * and any menu item just finish the screen.
 */
package com.rennenia.drinkwater.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.adapters.HistoryListAdapter;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Constants;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.common.VerticalScrollView;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DailySummaryActivity extends BasicActivity {

    private TextView datePicker;
    /**
     * Selected day, kept at 00:00:00.000 UTC; updateSummary passes its millis to getDailySummary
     * as the key for that day.
     */
    private Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setLayout(R.layout.content_daily_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.daily_summary));
        toolbar.setNavigationIcon(R.drawable.back);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        datePicker = (TextView) findViewById(R.id.date_picker);

        myCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        myCalendar.setTimeInMillis(System.currentTimeMillis());

        // Zeroing the time fields turns now into the start of the current UTC day, e.g. 14:35 UTC
        // becomes 00:00 of that day, the same midnight DrinkActivity uses when it dates new day
        // rows.
        myCalendar.set(Calendar.MINUTE, 0);
        myCalendar.set(Calendar.SECOND, 0);
        myCalendar.set(Calendar.HOUR_OF_DAY, 0);
        myCalendar.set(Calendar.MILLISECOND, 0);

        updateSummary();

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current date; the listener passed in is the
                // field declared below, which is set when the anonymous class is created, before
                // any click.
                new DatePickerDialog(DailySummaryActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only the date fields change, so the time stays at UTC midnight and the key
                    // passed to getDailySummary is still a day start.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateSummary();
                }
            };
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    private void updateSummary() {
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
        // the calendar holds UTC midnight, so format it in UTC too
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        datePicker.setText(sdf.format(myCalendar.getTime()));

        DailySummary dailySummary = SqlDbHelper.getInstance(this).getDailySummary(myCalendar.getTimeInMillis());
        ArrayList<DrinkEvent> drinkEvents = SqlDbHelper.getInstance(this).getAllDrinkEvents(dailySummary.id_daily_summary);

        // The total comes from CommonHelper for this summary's id, not from the drinkEvents list
        // loaded above.
        double sum = CommonHelper.calculateSum(this, dailySummary.id_daily_summary);
        double goal = dailySummary.goal;

        // A stored goal of 0 falls back to the current goal setting, so the bar and text still
        // show a target.
        if (goal == 0) {
            goal = Settings.getGoal(this);
        }

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar_drink);
        progressBar.setProgress(CommonHelper.calculateCurrentProgress(sum, goal));

        TextView textView = (TextView) findViewById(R.id.progressbar_drink_text);
        // Both numbers are rounded to whole units with no space before the unit, e.g. a sum of
        // 1249.6 and a goal of 2000 show as 1250 and 2000, each followed by the unit string.
        textView.setText(String.format("%.0f", sum) + Settings.getCapacityUnitsStrings(this) + " / " + String.format("%.0f", goal) + Settings.getCapacityUnitsStrings(this));

        // Both branches set the visibility of both views, because picking another date can move
        // from a day with events to one without, or back.
        if (drinkEvents.size() == 0) {
            VerticalScrollView scrollView = (VerticalScrollView) findViewById(R.id.scroll_view);
            scrollView.setVisibility(View.GONE);

            TextView noDataTextView = (TextView) findViewById(R.id.no_data_text);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            VerticalScrollView scrollView = (VerticalScrollView) findViewById(R.id.scroll_view);
            scrollView.setVisibility(View.VISIBLE);

            TextView noDataTextView = (TextView) findViewById(R.id.no_data_text);
            noDataTextView.setVisibility(View.GONE);

            // A new adapter is built on every update and replaces the previous day's list.
            HistoryListAdapter adapter = new HistoryListAdapter(this, drinkEvents);
            ListView listView = (ListView) findViewById(R.id.history_list_view);
            listView.setAdapter(adapter);
        }
    }

}
