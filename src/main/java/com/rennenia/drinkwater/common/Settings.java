/*
 * Static accessors over one private SharedPreferences file, keyed by the names of the Preferences
 * constants or, for drink capacities and setIntValue, by caller-supplied strings. Each method
 * fetches the SharedPreferences through the given Context, stores it in the shared static field,
 * then reads it or writes through an editor committed with apply(). Doubles are stored as raw long
 * bits through putDouble and read back with getDouble. setGoal, setSport and setTemperature also
 * push the new value into the database row whose id getDailySummaryId returns. calculateGoal
 * combines weight, units, temperature and sport into the daily goal.
 */
package com.rennenia.drinkwater.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.db.SqlDbHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public final class Settings {
    /**
     * Returned by getLastTimeAdShow when LastTimeAdShow has never been saved.
     */
    public static final long AD_NOT_SHOWN = -1;
    /**
     * Package-private so TimePreference can open the same preferences file when it saves a picked
     * time.
     */
    static final String preferencesId = "com.rennenia.drinkwater.prefs";
    /**
     * Every method assigns this field before reading it, so it holds whichever instance was
     * fetched most recently and carries no state between calls.
     */
    static SharedPreferences preferences = null;

    /**
     * Each constant's toString() is its name, and that name is the stored key, so renaming a
     * constant makes the value saved under the old name unreachable.
     */
    enum Preferences {
        RemoveAds, Goal, Weight, DefaultGlassSize, DailySummaryId, DrinkTypes, Sport, Temperature, NotificationOn, NotificationTimeGap, NotificationStartTime, NotificationEndTime, LastTimeNotification, Automatic, WeightUnits, CapacityUnits, LastIndex, NotRemind, ShowPointer, CapacityList, LastTimeAdShow, ShowAdditionalNotification, AdditionalNotificationShownCount, KeepScreenOn, Analytics
    }

    /**
     * Reads as false until setScreenOn has been called.
     */
    public static boolean getScreenOn(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getBoolean(Preferences.KeepScreenOn.toString(), false);
    }

    public static void setScreenOn(Context context, boolean on) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.KeepScreenOn.toString(), on);
        preferencesEditor.apply();
    }

    public static boolean getAnalyticsOn(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Analytics counts as on (true) until setAnalyticsOn stores a value.
        return preferences.getBoolean(Preferences.Analytics.toString(), true);
    }

    public static void setAnalyticsOn(Context context, boolean on) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.Analytics.toString(), on);
        preferencesEditor.apply();
    }

    public static int getAdditionalNotificationShownCount(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(Preferences.AdditionalNotificationShownCount.toString(), 0);
    }

    /**
     * Read-modify-write: reads the current count (0 when unset) and stores it plus one, so a
     * stored 2 becomes 3; the pre-increment makes the new value the one that is written.
     */
    public static void addAdditionalNotificationShownCount(Context context) {
        int count = getAdditionalNotificationShownCount(context);
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.AdditionalNotificationShownCount.toString(), ++count);
        preferencesEditor.apply();
    }

    /**
     * Stores the flag under the NotRemind key, which haveToRemind returns unchanged.
     */
    public static void setRemind(Context context, boolean on) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.NotRemind.toString(), on);
        preferencesEditor.apply();
    }

    /**
     * True until setRemind has stored a value.
     */
    public static boolean haveToRemind(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getBoolean(Preferences.NotRemind.toString(), true);
    }

    public static void setShowAdditionalNotification(Context context, boolean additionalNotification) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.ShowAdditionalNotification.toString(), additionalNotification);
        preferencesEditor.apply();
    }

    public static boolean haveToShowAdditionalNotification(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Defaults to false, so the additional notification is off until enabled.
        return preferences.getBoolean(Preferences.ShowAdditionalNotification.toString(), false);
    }

    public static void setShowPointer(Context context, boolean showPointer) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.ShowPointer.toString(), showPointer);
        preferencesEditor.apply();
    }

    public static boolean haveToShowPointer(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Defaults to true, so the pointer shows until setShowPointer(false) is stored.
        return preferences.getBoolean(Preferences.ShowPointer.toString(), true);
    }


    /**
     * SharedPreferences has no double type, so the 64 bits of the double go in as a long and
     * getDouble turns them back into the exact same value.
     */
    public static void putDouble(SharedPreferences.Editor edit, final String key, final double value) {
        edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * Only keys written with putDouble (a long) should be read here; the contains check matters
     * because any long default would decode to some double, so a missing key must fall back to the
     * caller's default instead.
     */
    static double getDouble(final SharedPreferences prefs, final String key, double defaultValue) {
        if (prefs.contains(key)) {
            defaultValue = Double.longBitsToDouble(prefs.getLong(key, 0));
        }
        return defaultValue;
    }

    /**
     * Copies every type except the given one into a new set instead of editing the set from
     * getDrinkTypes, which is the preferences' own instance; a type not in the set leaves the
     * contents unchanged, and any capacity stored under that type's key stays in the file.
     */
    public static void removeType(Context context, String type) {
        Set<String> drinkTypes = getDrinkTypes(context);
        HashSet<String> newTypes = new HashSet<String>();
        for (String s : drinkTypes) {
            if (!s.equals(type))
                newTypes.add(s);
        }
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putStringSet(Preferences.DrinkTypes.toString(), newTypes);
        preferencesEditor.apply();
    }

    /**
     * A new HashSet again avoids changing the preferences' own set; adding a type already present
     * leaves the stored set unchanged, since sets drop duplicates.
     */
    public static void addDrinkType(Context context, String drinkType) {
        Set<String> drinkTypes = getDrinkTypes(context);
        HashSet<String> newTypes = new HashSet<String>();
        newTypes.addAll(drinkTypes);
        newTypes.add(drinkType);
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putStringSet(Preferences.DrinkTypes.toString(), newTypes);
        preferencesEditor.apply();
    }

    /**
     * The drink type name itself is the key, so drink type names and Preferences constant names
     * share one key space in the same file.
     */
    public static void changeDrinkCapacity(Context context, String type, double capacity) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        putDouble(preferencesEditor, type, capacity);

        preferencesEditor.apply();
    }

    /**
     * Sets one capacity for all built-in types from R.array.drink_types and all user-added types
     * in one editor with a single apply(); a name that appears in both arrays is simply written
     * twice with the same value.
     */
    public static void changeAllDrinkCapacity(Context context, double capacity) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        String[] types = context.getResources().getStringArray(R.array.drink_types);
        Set<String> drinkTypes = getDrinkTypes(context);
        String[] drinkTypesText = drinkTypes.toArray(new String[drinkTypes.size()]);
        String[] totalValues = ArrayUtils.addAll(types, drinkTypesText);
        for (int i = 0; i < totalValues.length; i++) {
            putDouble(preferencesEditor, totalValues[i], capacity);
        }
        preferencesEditor.apply();
    }

    /**
     * Returns 200 for a type whose capacity was never stored.
     */
    public static double getDrinkCapacity(Context context, String type) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return getDouble(preferences, type, 200);
    }

    /**
     * The goal counts as automatic (true) until setGoalAutomatic stores a value.
     */
    public static boolean isGoalAutomatic(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getBoolean(Preferences.Automatic.toString(), true);
    }

    /**
     * Only a stored 1 (oz) gives "oz"; 0, and any other int for which fromInteger returns null,
     * gives "ml".
     */
    public static String getCapacityUnitsStrings(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        int number = preferences.getInt(Preferences.CapacityUnits.toString(), 0);
        UnitCapacity unit = UnitCapacity.fromInteger(number);
        return unit == UnitCapacity.oz ? "oz" : "ml";
    }

    /**
     * Returns null for a stored code other than 0 or 1, which makes comparisons with == against
     * either unit false.
     */
    public static UnitCapacity getCapacityUnits(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        int number = preferences.getInt(Preferences.CapacityUnits.toString(), 0);
        return UnitCapacity.fromInteger(number);
    }

    /**
     * Only a stored 1 (lbs) gives "lbs"; every other code gives "kg".
     */
    public static String getWeightUnitsString(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        int number = preferences.getInt(Preferences.WeightUnits.toString(), 0);
        UnitWeight unit = UnitWeight.fromInteger(number);
        return unit == UnitWeight.lbs ? "lbs" : "kg";
    }

    public static UnitWeight getWeightUnits(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        int number = preferences.getInt(Preferences.WeightUnits.toString(), 0);
        return UnitWeight.fromInteger(number);
    }

    /**
     * Returns -1 when no summary id has been saved, and that -1 is what setSport, setTemperature
     * and setGoal then pass to the database.
     */
    public static int getDailySummaryId(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(Preferences.DailySummaryId.toString(), -1);
    }

    public static Set<String> getDrinkTypes(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Below API level 11 the result is always the empty set; otherwise it is the stored set or
        // an empty one, and callers that change it copy it first, as removeType and addDrinkType
        // do.
        return Build.VERSION.SDK_INT >= 11 ? preferences.getStringSet(Preferences.DrinkTypes.toString(), Collections.<String>emptySet())
                : Collections.<String>emptySet();
    }

    public static void setGoalAutomatic(Context context, boolean automaticGoal) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.Automatic.toString(), automaticGoal);
        preferencesEditor.apply();
    }

    public static void setDailySummaryId(Context context, int summaryId) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.DailySummaryId.toString(), summaryId);
        preferencesEditor.apply();
    }

    /**
     * Codes follow UnitWeight.fromInteger: 0 is kg and 1 is lbs; any other value reads back as a
     * null unit.
     */
    public static void setWeightUnit(Context context, int value) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.WeightUnits.toString(), value);
        preferencesEditor.apply();
    }

    /**
     * Codes follow UnitCapacity.fromInteger: 0 is ml and 1 is oz.
     */
    public static void setCapacityUnit(Context context, int value) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.CapacityUnits.toString(), value);
        preferencesEditor.apply();
    }

    public static void setDefaultGlassSize(Context context, double calculatedSize) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        putDouble(preferencesEditor, Preferences.DefaultGlassSize.toString(), calculatedSize);
        preferencesEditor.apply();
    }

    /**
     * Writes an int under any caller-chosen key; getIntValue reads it back.
     */
    public static void setIntValue(Context context, String type, int value) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(type, value);
        preferencesEditor.apply();
    }

    public static void setLastIndex(Context context, int index) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.LastIndex.toString(), index);
        preferencesEditor.apply();
    }

    /**
     * The level also multiplies 500 in calculateGoal, so each step adds 500 ml (or its oz
     * equivalent) to the returned goal.
     */
    public static void setSport(Context context, int level) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.Sport.toString(), level);
        preferencesEditor.apply();
        // Runs after apply(); getDailySummaryId reassigns the static field before this database
        // update.
        SqlDbHelper.getInstance(context).updateActivityLevel(Settings.getDailySummaryId(context), level);
    }

    /**
     * The stored index multiplies 500 in calculateGoal in the same way as the sport level, then
     * goes into the current daily summary row.
     */
    public static void setTemperature(Context context, int indexOfCheckedItem) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(Preferences.Temperature.toString(), indexOfCheckedItem);
        preferencesEditor.apply();
        SqlDbHelper.getInstance(context).updateTemperature(Settings.getDailySummaryId(context), indexOfCheckedItem);
    }

    public static void setWeight(Context context, double calculatedWeight) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        putDouble(preferencesEditor, Preferences.Weight.toString(), calculatedWeight);
        preferencesEditor.apply();
    }

    /**
     * calculateGoal calls this in automatic mode, so each automatic calculation writes both the
     * preference and the database row.
     */
    public static void setGoal(Context context, double goal) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        putDouble(preferencesEditor, Preferences.Goal.toString(), goal);
        preferencesEditor.apply();

        SqlDbHelper.getInstance(context).updateGoalDailySummary(Settings.getDailySummaryId(context), goal);
    }

    public static void setNotificationOn(Context context, boolean isChecked) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.NotificationOn.toString(), isChecked);
        preferencesEditor.apply();
    }

    /**
     * Example in automatic mode with kg and ml: the default weight 80 gives 80 * 30 = 2400, stored
     * as the goal; with temperature 1 and sport 2 the method returns 2400 + 500 + 1000 = 3900. In
     * manual mode the base is getGoal (2000 when unset) plus the same extras.
     */
    public static double calculateGoal(Context context) {
        double goal = 0;

        if (isGoalAutomatic(context)) {
            preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
            // Falls back to 80 when no weight was saved.
            double weight = Settings.getDouble(preferences, Preferences.Weight.toString(), 80.0);
            double mlPerKg = 30;
            // Any unit other than kg, including a null unit, is treated as pounds and converted to
            // kilograms before the 30 ml per kg rule.
            if (Settings.getWeightUnits(context) != UnitWeight.kg) {
                weight = CommonHelper.lbsToKg(weight);
            }

            goal = weight * mlPerKg;
            // Converts the base to ounces so the stored goal is in the user's capacity unit.
            if (Settings.getCapacityUnits(context) == UnitCapacity.oz) {
                goal = CommonHelper.mlToOz(goal);
            }
            // The stored goal excludes the temperature and sport extras added below, so repeated
            // calls do not keep adding them on top of each other.
            Settings.setGoal(context, goal);

        } else {
            goal = Settings.getGoal(context);
        }
        // Only ml takes the first branch; oz, and a null unit from an unknown stored code, take
        // the ounce branch.
        if (getCapacityUnits(context) == UnitCapacity.ml) {
            goal = goal + getTemperature(context) * 500 + getSport(context) * 500;
        } else {
            goal = goal + CommonHelper.mlToOz(500) * getTemperature(context) + CommonHelper.mlToOz(500) * getSport(context);
        }
        return goal;
    }

    public static double getGoal(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return getDouble(preferences, Preferences.Goal.toString(), 2000);
    }

    /**
     * One-way switch: no method in this class stores false under RemoveAds again.
     */
    public static void disableAds(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean(Preferences.RemoveAds.toString(), true);
        preferencesEditor.apply();
    }

    public static boolean adsDisabled(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getBoolean(Preferences.RemoveAds.toString(), false);
    }

    public static void saveLastTimeAdShow(Context context, long timeInMillis) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(Preferences.LastTimeAdShow.toString(), timeInMillis);
        editor.apply();
    }

    public static long getLastTimeAdShow(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Falls back to AD_NOT_SHOWN so callers can tell that no ad time was ever saved.
        return preferences.getLong(Preferences.LastTimeAdShow.toString(), AD_NOT_SHOWN);
    }

    /**
     * 0 when unset, which adds nothing in calculateGoal.
     */
    public static int getSport(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(Preferences.Sport.toString(), 0);
    }

    /**
     * Returns 0 for a key never written through setIntValue.
     */
    public static int getIntValue(Context context, String type) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(type, 0);
    }

    /**
     * 0 when unset, which adds nothing in calculateGoal.
     */
    public static int getTemperature(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(Preferences.Temperature.toString(), 0);
    }

    /**
     * Same 80.0 fallback as calculateGoal uses for the weight.
     */
    public static double getWeight(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return getDouble(preferences, Preferences.Weight.toString(), 80.0);
    }

    /**
     * Stored as double bits by setDefaultGlassSize; 200 when unset.
     */
    public static double getDefaultGlassSize(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return getDouble(preferences, Preferences.DefaultGlassSize.toString(), 200);
    }

    /**
     * Notifications count as on (true) until setNotificationOn stores a value.
     */
    public static boolean getNotificationOn(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getBoolean(Preferences.NotificationOn.toString(), true);
    }

    /**
     * Falls back to 60 when no gap has been stored.
     */
    public static int getNotificationTimeGap(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        return preferences.getInt(Preferences.NotificationTimeGap.toString(), 60);
    }

    public static void setLastTimeNotification(Context context, long newTime) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putLong(Preferences.LastTimeNotification.toString(), newTime);
        preferencesEditor.apply();
    }

    public static long getLastTimeNotification(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // With no stored value this returns the current time, so an unset last notification reads
        // as having happened just now.
        return preferences.getLong(Preferences.LastTimeNotification.toString(), System.currentTimeMillis());
    }

    public static int getNotificationFrom(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // TimePreference reads this int as milliseconds after midnight and splits it into hours
        // and minutes; the default is CommonHelper.hoursToMilliseconds(8).
        return preferences.getInt(Preferences.NotificationStartTime.toString(), CommonHelper.hoursToMilliseconds(8));
    }

    public static int getNotificationTo(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Same encoding as getNotificationFrom, defaulting to
        // CommonHelper.hoursToMilliseconds(23).
        return preferences.getInt(Preferences.NotificationEndTime.toString(), CommonHelper.hoursToMilliseconds(23));
    }

    public static int getLastIndex(Context context) {
        preferences = context.getSharedPreferences(preferencesId, Context.MODE_PRIVATE);
        // Falls back to 10000 when no index has been stored.
        return preferences.getInt(Preferences.LastIndex.toString(), 10000);
    }

    /**
     * Constant order matches the stored codes: kg is 0 and lbs is 1.
     */
    public enum UnitWeight {
        kg, lbs;

        /**
         * Returns null for any int other than 0 or 1.
         */
        public static UnitWeight fromInteger(int x) {
            switch (x) {
                case 0:
                    return kg;
                case 1:
                    return lbs;
            }
            return null;
        }
    }

    public enum UnitCapacity {
        ml, oz;

        /**
         * Returns null for any int other than 0 or 1, which getCapacityUnitsStrings and
         * calculateGoal treat as not ml.
         */
        public static UnitCapacity fromInteger(int x) {
            switch (x) {
                case 0:
                    return ml;
                case 1:
                    return oz;
            }
            return null;
        }

        /**
         * Inverse of fromInteger for the two units; a null unit makes the switch throw
         * NullPointerException instead of reaching the final return.
         */
        public static int toInteger(UnitCapacity unit) {
            switch (unit) {
                case ml:
                    return 0;
                case oz:
                    return 1;
            }
            return 0;
        }
    }
}
