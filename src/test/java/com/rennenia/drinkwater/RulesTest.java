/*
 * Robolectric tests of the rules under the screens: the automatic and manual goal with hot-day and
 * sport additions, and ounce conversion. They also cover per-type glass sizes and the type set,
 * the progress arithmetic, and calendar days. Further cases check day rows, the order of drink
 * events and undo, the pager's neighbour names, and times held as milliseconds from midnight. Each
 * test works on the Robolectric application and closes the database helper afterwards.
 */
package com.rennenia.drinkwater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.rennenia.drinkwater.adapters.DrinkPageAdapter;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.common.TimePreference;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.model.DailySummary;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the jobs rest on: goals, sums, the day table, the pager's names and the times.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Millilitres in one fluid ounce; capacity unit 1 divides by it.
     */
    static final double OZ = 29.5735296;
    Context app = RuntimeEnvironment.getApplication();
    SqlDbHelper db = SqlDbHelper.getInstance(app);

    @After
    public void closeDb() {
        db.close();
    }

    @Test
    public void automaticGoalFromWeightWithAdditions() {
        // The defaults give 2400 ml. A hot day adds 500 and sport level 2 adds 1000, for 3900,
        // while getGoal keeps the stored 2400.
        assertEquals(2400, Settings.calculateGoal(app), 0.001);
        Settings.setTemperature(app, 1);
        Settings.setSport(app, 2);
        assertEquals(3900, Settings.calculateGoal(app), 0.001);
        assertEquals(2400, Settings.getGoal(app), 0.001);

        // 176.369810 lb is 80 kg, so the amounts are unchanged and only shown in ounces: 3900 /
        // 29.5735 ≈ 131.9 oz.
        Settings.setWeightUnit(app, 1);
        Settings.setWeight(app, 176.369810);
        Settings.setCapacityUnit(app, 1);
        assertEquals((2400 + 1500) / OZ, Settings.calculateGoal(app), 0.01);
        assertEquals(2400 / OZ, Settings.getGoal(app), 0.01);
    }

    @Test
    public void manualGoalKeepsStoredGoal() {
        // With a manual goal the stored 1800 is the base, and the hot day still adds 500 for 2300.
        Settings.setGoalAutomatic(app, false);
        Settings.setGoal(app, 1800);
        Settings.setTemperature(app, 1);
        assertEquals(2300, Settings.calculateGoal(app), 0.001);
        assertEquals(1800, Settings.getGoal(app), 0.001);
    }

    @Test
    public void capacityDefaultsAndDrinkTypes() {
        // A type without its own size gets 200. Adding Milk twice keeps one entry, and removing an
        // absent type changes nothing.
        assertEquals(200, Settings.getDrinkCapacity(app, "Lemonade"), 0);
        Settings.addDrinkType(app, "Milk");
        Settings.addDrinkType(app, "Cocoa");
        Settings.addDrinkType(app, "Milk");
        Settings.removeType(app, "Kefir");
        assertEquals(new HashSet<String>(Arrays.asList("Milk", "Cocoa")), Settings.getDrinkTypes(app));
        Settings.removeType(app, "Milk");
        assertEquals(new HashSet<String>(Arrays.asList("Cocoa")), Settings.getDrinkTypes(app));
    }

    @Test
    public void sumsConvertOtherUnit() {
        // Each event keeps its own unit. In ml the sum is 300 + 10 × 29.57 = 595.7; in oz it is
        // 300 / 29.57 + 10 = 20.14.
        long day = db.addNewDay(new DailySummary(2000, 0, 0, 0));
        Settings.setDailySummaryId(app, (int) day);
        db.addDrinkEvent(app, new DrinkEvent("Water", 300, 1, day, 0));
        db.addDrinkEvent(app, new DrinkEvent("Tea", 10, 2, day, 1));
        assertEquals(300 + 10 * OZ, CommonHelper.calculateSum(app, day), 0.001);
        Settings.setCapacityUnit(app, 1);
        assertEquals(300 / OZ + 10, CommonHelper.calculateSum(app, day), 0.001);
    }

    @Test
    public void progressSteps() {
        assertEquals(8, CommonHelper.calculateProgressStep(50, 300, 2000));
        // Current progress is a percentage: 1500 of 2000 is 75. A zero goal gives 0 with nothing
        // drunk and -1 otherwise.
        assertEquals(75, CommonHelper.calculateCurrentProgress(1500, 2000));
        assertEquals(0, CommonHelper.calculateCurrentProgress(0, 0));
        assertEquals(-1, CommonHelper.calculateCurrentProgress(100, 0));
    }

    @Test
    public void sameDayIsLocalCalendarDay() {
        long morning = 1700000000000L;
        // One minute after this fixed instant is the same day; a full day after it is not.
        assertTrue(CommonHelper.isSameDay(morning, morning + 60 * 1000));
        assertFalse(CommonHelper.isSameDay(morning, morning + 24 * 3600 * 1000));
    }

    @Test
    public void daysByDateAndTheirUpdates() {
        long first = db.addNewDay(new DailySummary(2000, 86400000L, 0, 0));
        long second = db.addNewDay(new DailySummary(2500, 2 * 86400000L, 1, 2));
        // Rows are found by exact date, and a date with no row returns a summary with id 0.
        DailySummary found = db.getDailySummary(2 * 86400000L);
        assertEquals(second, found.id_daily_summary);
        assertEquals(2500, found.goal);
        assertEquals(2, found.activity_level);
        assertEquals(0, db.getDailySummary(3 * 86400000L).id_daily_summary);

        // Each update changes only the row it names; the second row keeps its 2500 goal.
        db.updateGoalDailySummary(first, 3100);
        db.updateTemperature(first, 1);
        db.updateActivityLevel(first, 3);
        DailySummary updated = db.getDailySummaryById((int) first);
        assertEquals(3100, updated.goal);
        assertEquals(1, updated.temperature);
        assertEquals(3, updated.activity_level);
        assertEquals(2500, db.getDailySummaryById((int) second).goal);
    }

    @Test
    public void drinkEventsInTimeOrderAndUndo() {
        long day = db.addNewDay(new DailySummary(2000, 0, 0, 0));
        long other = db.addNewDay(new DailySummary(2000, 86400000L, 0, 0));
        // Undo on a day with no drinks returns false.
        assertFalse(db.deleteLastDrinkEvent(day));
        Settings.setDailySummaryId(app, (int) day);
        // Events are added out of order and come back sorted by time: 10, 20, 30. Undo deletes
        // Late, the latest by time, not Middle, the last added, and the other day's event stays.
        db.addDrinkEvent(app, new DrinkEvent("Late", 100, 30, day, 0));
        db.addDrinkEvent(app, new DrinkEvent("Early", 200, 10, day, 0));
        db.addDrinkEvent(app, new DrinkEvent("Middle", 300, 20, day, 0));
        Settings.setDailySummaryId(app, (int) other);
        db.addDrinkEvent(app, new DrinkEvent("Other", 400, 40, other, 0));

        ArrayList<DrinkEvent> events = db.getAllDrinkEvents(day);
        assertEquals(Arrays.asList("Early", "Middle", "Late"), Arrays.asList(events.get(0).type, events.get(1).type, events.get(2).type));
        assertTrue(db.deleteLastDrinkEvent(day));
        assertEquals(2, db.getAllDrinkEvents(day).size());
        assertEquals("Middle", db.getAllDrinkEvents(day).get(1).type);
        assertEquals(1, db.getAllDrinkEvents(other).size());
    }

    @Test
    public void pagerNamesWrapAtBothEnds() {
        // Page i holds the names before, at and after i modulo 3. Page 0 wraps back to Juice, and
        // page 5, index 2, wraps forward to Water. Three names give 30000 pages.
        DrinkPageAdapter adapter = new DrinkPageAdapter(null, new String[]{"Water", "Tea", "Juice"});
        Bundle first = adapter.getItem(0).getArguments();
        assertArrayEquals(new String[]{"Juice", "Water", "Tea"}, first.getStringArray("typesList"));
        Bundle last = adapter.getItem(5).getArguments();
        assertArrayEquals(new String[]{"Tea", "Juice", "Water"}, last.getStringArray("typesList"));
        assertEquals(2, last.getInt("index"));
        assertEquals(30000, adapter.getCount());
    }

    @Test
    public void timesFromMidnight() {
        // 30600000 ms from midnight is 8 h 30 min; 25 hours reads as hour 1.
        assertEquals(8, TimePreference.getHour(30600000));
        assertEquals(30, TimePreference.getMinute(30600000));
        assertEquals(1, TimePreference.getHour(25 * 3600000L));

        // 81000000 ms shows as 22:30, and the end time, with nothing stored, shows 23:00.
        Settings.setIntValue(app, "NotificationStartTime", 81000000);
        TimePreference start = new TimePreference(app, null);
        start.setKey("NotificationStartTime");
        assertEquals("22:30", start.getTime());
        TimePreference end = new TimePreference(app, null);
        end.setKey("NotificationEndTime");
        assertEquals("23:00", end.getTime());
    }
}
