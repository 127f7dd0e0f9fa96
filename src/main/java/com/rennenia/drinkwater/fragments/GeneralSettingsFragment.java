/*
 * Shows the app's general settings screen and keeps stored settings, the visible preference rows
 * and the repeating reminder alarm in step. onCreate loads the preference XML and shows or hides
 * the notification-time rows and the weight or goal row based on the stored checkboxes. It then
 * fills every leaf's summary through getPreferenceList and setSummary. While the fragment is
 * resumed it listens for shared-preference changes: onSharedPreferenceChanged copies each changed
 * value into Settings, converts units, reverts unparsable text, reschedules the alarm and finally
 * refreshes the changed key's summary.
 */
package com.rennenia.drinkwater.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.common.TimePreference;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.notifications.AlarmReceiver;

import java.util.ArrayList;

/**
 * This fragment shows general preferences only.
 */
public class GeneralSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The rows that get hidden are held in fields because, once removed from their category,
     * findPreference no longer finds them, yet they must be added back later.
     */
    Preference weight;
    Preference goal;
    Preference endTime;
    Preference startTime;
    Preference timeGap;
    PreferenceCategory goalCategory;
    PreferenceCategory notificationsCategory;
    /**
     * Set in onCreate and read by onSharedPreferenceChanged; the listener is only registered in
     * onResume, which runs after onCreate, so this is never read unset.
     */
    PreferenceManager preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.general_settings_fragment);
        // With readAgain false, XML defaults are written only on the first run, so later reads
        // fall back to stored values rather than the XML.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.general_settings_fragment, false);

        weight = findPreference("Weight");
        goal = findPreference("Goal");
        endTime = findPreference("NotificationEndTime");
        startTime = findPreference("NotificationStartTime");
        timeGap = findPreference("NotificationTimeGap");
        goalCategory = (PreferenceCategory) findPreference("GoalCategory");
        notificationsCategory = (PreferenceCategory) findPreference("NotificationsCategory");


        preferenceManager = getPreferenceManager();
        // Reading state of notification checkbox
        if (preferenceManager.getSharedPreferences().getBoolean("NotificationsOn", true)) {
            notificationsCategory.addPreference(endTime);
            notificationsCategory.addPreference(startTime);
            notificationsCategory.addPreference(timeGap);
        } else {
            notificationsCategory.removePreference(endTime);
            notificationsCategory.removePreference(startTime);
            notificationsCategory.removePreference(timeGap);

        }
        // Reading state of goal checkbox
        if (preferenceManager.getSharedPreferences().getBoolean("Automatic", true)) {
            // In automatic mode the goal is computed from the weight, so only the weight row is
            // editable; manual mode shows the goal row instead.
            goalCategory.addPreference(weight);
            goalCategory.removePreference(goal);

        } else {
            goalCategory.removePreference(weight);
            goalCategory.addPreference(goal);
        }
        // Only rows still attached to the screen are collected, so whichever of weight or goal was
        // just hidden gets no summary here; init true also writes the formatted number back into
        // each text field.
        ArrayList<Preference> list = getPreferenceList(getPreferenceScreen(), new ArrayList<Preference>());
        for (Preference p : list) {
            setSummary(p.getKey(), true);
        }
    }

    // Recursive method
    private ArrayList<Preference> getPreferenceList(Preference p, ArrayList<Preference> list) {
        // Walks the tree depth-first: categories and screens are only descended into, and every
        // other preference is appended in screen order to the same list, which is returned for
        // convenience.
        if ((p instanceof PreferenceCategory || p instanceof PreferenceScreen)) {
            PreferenceGroup pGroup = (PreferenceGroup) p;
            int pCount = pGroup.getPreferenceCount();
            for (int i = 0; i < pCount; i++)
                getPreferenceList(pGroup.getPreference(i), list);

        } else
            list.add(p);
        return list;
    }

    /**
     * Used by the change handler; init false leaves the preference's stored text untouched and
     * only refreshes title and summary.
     */
    public void setSummary(String key) {
        setSummary(key, false);
    }

    /**
     * Chooses the display by the preference's type. Goal, Weight and DefaultGlassSize take their
     * summary from Settings rather than from their own text and get the current unit in their
     * title, e.g. "Goal (ml)" with summary "2000". A hidden key yields null from findPreference,
     * so no branch matches and nothing changes.
     */
    public void setSummary(String key, boolean init) {
        Resources res = getResources();
        Preference pref = findPreference(key);

        if (pref instanceof EditTextPreference) {
            EditTextPreference etp = (EditTextPreference) pref;
            if (key.equals("Goal")) {
                pref.setTitle(res.getString(R.string.goal)+" ("+ Settings.getCapacityUnitsStrings(getActivity())+")");
                pref.setSummary(String.format("%.0f", Settings.getGoal(getActivity())));
                if (init) {
                    etp.setText(String.format("%.0f", Settings.getGoal(getActivity())));
                }
            } else if (key.equals("Weight")) {
                pref.setTitle(res.getString(R.string.weight)+" ("+ Settings.getWeightUnitsString(getActivity())+")");
                etp.setDialogTitle(res.getString(R.string.weight)+" ("+ Settings.getWeightUnitsString(getActivity())+")");
                pref.setSummary(String.format("%.0f", Settings.getWeight(getActivity())));
                if (init) {
                    etp.setText(String.format("%.0f", Settings.getWeight(getActivity())));
                }
            } else if (key.equals("DefaultGlassSize")) {
                pref.setTitle(res.getString(R.string.glass_size)+" ("+ Settings.getCapacityUnitsStrings(getActivity())+")");
                etp.setDialogTitle(res.getString(R.string.glass_size)+" ("+ Settings.getCapacityUnitsStrings(getActivity())+")");
                pref.setSummary(String.format("%.0f", Settings.getDefaultGlassSize(getActivity())));
                if (init) {
                    etp.setText(String.format("%.0f", Settings.getDefaultGlassSize(getActivity())));
                }
            } else {
                // Any other text preference is shown as a whole number. Commas are read as decimal
                // points, so "2,7" shows as "3". Text that is no number is shown as it is.
                try {
                    String text = String.format("%.0f", Double.parseDouble(etp.getText().replaceAll(",", ".")));
                    etp.setSummary(text);
                    if (init) etp.setText(text);
                } catch (NumberFormatException e) {
                    etp.setSummary(etp.getText());
                }
            }
        }

        if (pref instanceof ListPreference) {
            ListPreference lp = (ListPreference) pref;
            // getEntry is the human-readable label of the chosen entry, not the stored value
            // string.
            pref.setSummary(lp.getEntry());
        }

        if (pref instanceof TimePreference) {
            TimePreference lp = (TimePreference) pref;
            pref.setSummary(lp.getTime());
        }
    }

    // Called after a preference has been changed
    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // preference is null for keys with no visible row, such as a hidden weight or goal or a
        // checkbox-only setting, so the type checks below simply skip it.
        Preference preference = findPreference(key);
        SharedPreferences sp = getPreferenceScreen().getSharedPreferences();
        Resources res = getResources();

        // The blocks are independent and one key can hit several: "NotificationsOn" also contains
        // "Notification" and so reschedules the alarm below.
        if (key.equals("NotificationsOn")) {
            if (preferenceManager.getSharedPreferences().getBoolean("NotificationsOn", true)) {
                Settings.setNotificationOn(getActivity(), true);
                notificationsCategory.addPreference(endTime);
                notificationsCategory.addPreference(startTime);
                notificationsCategory.addPreference(timeGap);
                // The time rows were not refreshed while detached, so their summaries are rebuilt
                // as they return.
                setSummary("NotificationEndTime");
                setSummary("NotificationStartTime");
                setSummary("NotificationTimeGap");
            } else {
                Settings.setNotificationOn(getActivity(), false);
                notificationsCategory.removePreference(endTime);
                notificationsCategory.removePreference(startTime);
                notificationsCategory.removePreference(timeGap);
            }
        }

        if (key.equals("Goal")) {
            try {
                // The text is rounded to a whole number, e.g. "1999.6" becomes 2000. On unparsable
                // text the current goal is written back; setText persists it, which fires this
                // listener again with a value that parses.
                int goal = (int) Math.round(Double.parseDouble(sp.getString("Goal", "2000")));
                Settings.setGoal(getActivity(), goal);
            } catch (NumberFormatException e) {
                ((EditTextPreference) preference).setText(Settings.getGoal(getActivity()) + "");
            }


        }

        // These checkbox keys are mirrored into Settings unchanged; the true fallback never
        // applies because the key was just written.
        if (key.equals("KeepScreenOn")) {
            if (preferenceManager.getSharedPreferences().getBoolean("KeepScreenOn", true)) {
                Settings.setScreenOn(getActivity(), true);
            } else {
                Settings.setScreenOn(getActivity(), false);
            }
        }
        if (key.equals("GoogleAnalytics")) {
            if (preferenceManager.getSharedPreferences().getBoolean("GoogleAnalytics", true)) {
                Settings.setAnalyticsOn(getActivity(), true);
            } else {
                Settings.setAnalyticsOn(getActivity(), false);
            }
        }

        if (key.equals("CheckBoxAdditionalNotification")) {
            if (preferenceManager.getSharedPreferences().getBoolean("CheckBoxAdditionalNotification", true)) {
                Settings.setShowAdditionalNotification(getActivity(), true);
            } else {
                Settings.setShowAdditionalNotification(getActivity(), false);
            }
        }

        if (key.equals("Automatic")) {
            if (preferenceManager.getSharedPreferences().getBoolean("Automatic", true)) {
                goalCategory.addPreference(weight);
                goalCategory.removePreference(goal);
                // The goal is recalculated on switching to automatic, and the weight row is
                // refreshed by hand because the final setSummary call only covers the "Automatic"
                // key.
                Settings.calculateGoal(getActivity());
                Settings.setGoalAutomatic(getActivity(), true);
                Preference pref = findPreference("Weight");
                EditTextPreference etp = (EditTextPreference) pref;
                String text = String.format("%.0f", Settings.getWeight(getActivity()));
                etp.setSummary(text);
                // setText persists the text, so if it differs from what is stored, the listener
                // re-enters with "Weight", storing the rounded weight and recalculating the goal
                // again.
                etp.setText(text);
                pref.setTitle(res.getString(R.string.weight) + " (" + Settings.getWeightUnitsString(getActivity()) + ")");
                etp.setDialogTitle(res.getString(R.string.weight) + " (" + Settings.getWeightUnitsString(getActivity()) + ")");


            } else {
                goalCategory.removePreference(weight);
                goalCategory.addPreference(goal);
                Settings.setGoalAutomatic(getActivity(), false);
                Preference pref = findPreference("Goal");
                EditTextPreference etp = (EditTextPreference) pref;
                String text = String.format("%.0f", Settings.getGoal(getActivity()));
                etp.setSummary(text);
                etp.setText(text);
                etp.setTitle(res.getString(R.string.goal) + " (" + Settings.getCapacityUnitsStrings(getActivity()) + ")");

            }
        }

        if (key.equals("ActivityLevel")) {
            // The new level is written both to the record returned by getDailySummaryId and to
            // Settings.
            int sportLevel = Integer.parseInt(sp.getString("ActivityLevel", "0"));
            SqlDbHelper.getInstance(getActivity()).updateActivityLevel(Settings.getDailySummaryId(getActivity()), sportLevel);
            Settings.setSport(getActivity(), sportLevel);
        }

        // Every list preference, including the unit and activity lists, is also mirrored into an
        // int setting under its own key; a value that is not an integer is replaced by the stored
        // int. This runs before the unit blocks below, which read the unit from Settings.
        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            try {
                Settings.setIntValue(getActivity(), listPref.getKey(), Integer.parseInt(listPref.getValue()));
            } catch (Exception e) {
                listPref.setValue("" + Settings.getIntValue(getActivity(), listPref.getKey()));
            }
        }

        if (key.equals("DefaultGlassSize")) {
            EditTextPreference etp = (EditTextPreference) preference;
            // Commas count as decimal points, so "250,5" is stored as 250.5, and every drink's
            // capacity is changed to the new size as well.
            String text = etp.getText().replaceAll(",", ".");
            try {
                double glassSize = Double.parseDouble(text);
                Settings.setDefaultGlassSize(getActivity(), glassSize);
                Settings.changeAllDrinkCapacity(getActivity(), glassSize);
            } catch (NumberFormatException e) {
                etp.setText(Settings.getDefaultGlassSize(getActivity()) + "");

            }
        }

        if (key.equals("WeightUnits")) {
            Preference pref = findPreference("Weight");
            double weight = Settings.getWeight(getActivity());
            // The unit read here is taken to be the new one and the stored weight to be still in
            // the old one: switching to kg converts from lbs, otherwise from kg to lbs.
            if (Settings.getWeightUnits(getActivity()) == Settings.UnitWeight.kg) {
                weight = CommonHelper.lbsToKg(weight);
            } else {
                weight = CommonHelper.kgToLbs(weight);
            }
            if (pref != null) {
                pref.setTitle(res.getString(R.string.weight)+" ("+ Settings.getWeightUnitsString(getActivity())+")");
                ((EditTextPreference) pref).setDialogTitle(res.getString(R.string.weight)+" ("+Settings.getWeightUnitsString(getActivity())+")");
                EditTextPreference etp = (EditTextPreference) pref;
                // Persisting the text re-enters this listener with "Weight" and stores the rounded
                // value. The dialog's EditText is set too so it shows the converted number. The
                // unrounded weight is then stored last.
                etp.setText(String.format("%.0f", weight));
                etp.getEditText().setText(String.format("%.0f", weight));
            }
            Settings.setWeight(getActivity(), weight);
        }

        if (key.equals("CapacityUnits")) {
            Preference pref = findPreference("DefaultGlassSize");
            pref.setTitle(res.getString(R.string.glass_size)+" ("+ Settings.getCapacityUnitsStrings(getActivity())+")");
            ((EditTextPreference) pref).setDialogTitle(res.getString(R.string.glass_size)+" ("+ Settings.getCapacityUnitsStrings(getActivity())+")");
            EditTextPreference etp = (EditTextPreference) pref;
            double capacity = Settings.getDefaultGlassSize(getActivity());
            if (Settings.getCapacityUnits(getActivity()) == Settings.UnitCapacity.ml) {
                capacity = CommonHelper.ozToMl(capacity);
            } else {
                capacity = CommonHelper.mlToOz(capacity);
            }
            String capacityString = String.format("%.0f", capacity);
            // Texts longer than four characters are cut to their first four, e.g. "12345" becomes
            // "1234", while the full unrounded capacity is still what gets stored below.
            if (capacityString.length() > 4) capacityString = capacityString.substring(0, 4);
            etp.setText(capacityString);
            etp.getEditText().setText(capacityString);

            Settings.setDefaultGlassSize(getActivity(), capacity);
            Settings.changeAllDrinkCapacity(getActivity(), capacity);
            Preference prefGoal = findPreference("Goal");
            EditTextPreference etpGoal = (EditTextPreference) prefGoal;
            // The goal is converted the same way. In automatic mode its row is hidden, prefGoal is
            // null and only Settings is updated.
            double capacityGoal = Settings.getGoal(getActivity());
            if (Settings.getCapacityUnits(getActivity()) == Settings.UnitCapacity.ml) {
                capacityGoal = CommonHelper.ozToMl(capacityGoal);
            } else {
                capacityGoal = CommonHelper.mlToOz(capacityGoal);
            }
            if (prefGoal != null) {
                etpGoal.setTitle(res.getString(R.string.goal)+" ("+Settings.getCapacityUnitsStrings(getActivity())+")");
                etpGoal.setText(String.format("%.0f", capacityGoal));
                etpGoal.getEditText().setText(String.format("%.0f", capacityGoal));
            }
            Settings.setGoal(getActivity(), capacityGoal);

        }

        if (key.equals("Weight")) {
            EditTextPreference etp = (EditTextPreference) preference;
            // Same comma handling as the glass size; a valid weight also triggers a goal
            // recalculation, and bad text is replaced by the stored weight.
            String text = etp.getText().replaceAll(",", ".");
            try {
                double weight = Double.parseDouble(text);
                Settings.setWeight(getActivity(), weight);
                Settings.calculateGoal(getActivity());
            } catch (NumberFormatException e) {
                etp.setText(Settings.getWeight(getActivity()) + "");

            }
        }

        // Matches every notification key, including "CheckBoxAdditionalNotification", so each of
        // them cancels and possibly recreates the repeating alarm.
        if (key.contains("Notification")) {
            AlarmManager am = (AlarmManager) getActivity().getSystemService(
                    Context.ALARM_SERVICE);

            // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none exists
            // yet. Request code 100 and the AlarmReceiver intent must stay the same as where the
            // repeating alarm is set (below, DrinkActivity, DeviceTurnOnReceiver), or the earlier
            // repeating alarm is never found and two alarms would run.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), 100,
                    new Intent(getActivity(), AlarmReceiver.class),
                    PendingIntent.FLAG_NO_CREATE);
            // Both the alarm and the PendingIntent itself are cancelled, so the
            // FLAG_UPDATE_CURRENT request below builds a fresh one.
            if (alarmIntent != null) {
                am.cancel(alarmIntent);
                alarmIntent.cancel();
            }

            if (Settings.getNotificationOn(getActivity())) {


                Intent i = new Intent(getActivity(), AlarmReceiver.class);
                PendingIntent alarm = PendingIntent.getBroadcast(getActivity(), 100, i, PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP takes wall-clock milliseconds, so the stored start time is used
                // directly as the first trigger.
                long startTime = Settings.getNotificationFrom(getActivity());
                long timeGap = Settings.getNotificationTimeGap(getActivity());
                // The gap is stored in minutes and converted to milliseconds, e.g. 30 becomes
                // 1,800,000.
                timeGap = timeGap * 60 * 1000;

                am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, timeGap, alarm);
            }
        }
        // Runs last so the summary reflects values already converted or reverted above.
        setSummary(key);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause means changes made while paused are not
        // handled here; onCreate rebuilds the rows from stored state instead.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Paints the list white regardless of theme; the null check guards the inherited view
            // creation.
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        }
        return view;
    }

}
