/*
 * Stateless helpers for comparing days, computing progress percentages, showing and hiding the
 * soft keyboard, converting units, and totalling drink events. calculateSum loads events from
 * SqlDbHelper and uses the ml/oz conversions so that entries stored in either unit add up in the
 * unit currently chosen in Settings.
 */
package com.rennenia.drinkwater.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class CommonHelper {

    /**
     * Formats both times as yyyyMMdd in the device's default time zone, so two times a minute
     * apart across local midnight count as different days.
     */
    public static boolean isSameDay(long date1, long date2) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(date2).equals(fmt.format(date1));
    }

    /**
     * drinkSize is a percentage of the glass: 50 of a 300 glass is 150, and with a goal of 2000
     * the step is round(7.5) = 8.
     */
    public static int calculateProgressStep(double drinkSize, double glassCapacity, double waterToDrink) {
        double glassFill = drinkSize / 100 * glassCapacity;
        return (int) Math.round(100 * glassFill / waterToDrink);
    }

    public static int calculateCurrentProgress(double sum, double goal) {
        // A sum of 1500 against a goal of 2000 gives 75; nothing caps the result, so sums past the
        // goal exceed 100.
        return (int) Math.round(100 * sum / goal);
    }
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flag 0 requests hiding with no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    public static void showKeyboard(Activity activity, EditText editText){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static double calculateSum(Context context, long id) {
        ArrayList<DrinkEvent> drinkEvents = SqlDbHelper.getInstance(context).getAllDrinkEvents(id);
        double sum = 0;
        for (DrinkEvent x : drinkEvents) {
            // Events already in the chosen unit add as is; others are converted, so with ml chosen
            // a 10 oz entry adds about 295.7.
            if (Settings.UnitCapacity.fromInteger(x.capacity_unit) == Settings.getCapacityUnits(context))
                sum += x.capacity;
            else if (Settings.UnitCapacity.fromInteger(x.capacity_unit) != Settings.getCapacityUnits(context)
                    && Settings.getCapacityUnits(context) == Settings.UnitCapacity.ml)
                sum += ozToMl(x.capacity);
            else if (Settings.UnitCapacity.fromInteger(x.capacity_unit) != Settings.getCapacityUnits(context)
                    && Settings.getCapacityUnits(context) == Settings.UnitCapacity.oz)
                sum += mlToOz(x.capacity);
        }

        return sum;
    }

    public static int minutesToMilliseconds(int minutes) {
        // Results fit in int only up to 35791 minutes or 596 hours; larger inputs exceed the int
        // range and wrap.
        return minutes * 60 * 1000;
    }

    public static int hoursToMilliseconds(int hours) {
        return hours * 60 * 60 * 1000;
    }

    public static double kgToLbs(double weight) {
        // 70 kg gives about 154.3 lbs.
        return 2.2046226d * weight;
    }

    public static double ozToMl(double capacity) {
        // One US fluid ounce is about 29.57 ml, so 8 oz gives about 236.6 ml.
        return 29.5735296d * capacity;
    }

    public static double mlToOz(double capacity) {
        return capacity / 29.5735296d;
    }

    public static double lbsToKg(double weight) {
        return weight / 2.20462262d;
    }
}
