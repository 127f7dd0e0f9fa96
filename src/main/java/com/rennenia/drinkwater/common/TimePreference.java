/*
 * A DialogPreference that lets the user pick a time of day with a TimePicker and saves it as an
 * int number of milliseconds after midnight in the Settings preferences file, under this
 * preference's own key. onCreateDialogView builds the picker; onBindDialogView loads the start or
 * end notification time and splits it into lastHour and lastMinute; onDialogClosed either puts the
 * picker back to those values or reads the picker and saves the result. The picker has to be
 * created before binding or closing uses it, and getTime reloads and overwrites the same hour and
 * minute fields.
 */
package com.rennenia.drinkwater.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.rennenia.drinkwater.R;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class TimePreference extends DialogPreference {

    private int lastHour=0;
    private int lastMinute=0;
    private TimePicker picker=null;

    /**
     * Whole hours wrapped to a day: 30,600,000 ms gives 30,600,000 / 3,600,000 = 8, and 8 % 24 =
     * 8.
     */
    public static int getHour(long time) {
        long hour = time / 60 / 60 / 1000;
        hour = hour % 24;
        return (int) hour;
     }

    /**
     * Minutes within the hour: 30,600,000 ms gives 510 minutes, and 510 % 60 = 30.
     */
    public static int getMinute(long time) {
        long minute = time / 60 / 1000;
        minute = minute % 60;
        return (int) minute;
     }

    public TimePreference(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);

        Resources res = ctxt.getResources();
        setPositiveButtonText(res.getString(R.string.set));
        setNegativeButtonText(res.getString(R.string.cancel));

    }

    @Override
    protected View onCreateDialogView() {
        picker=new TimePicker(getContext());
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return picker;
        }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        int time;
        // Any key containing "start", ignoring case, loads the notification start time; every
        // other key loads the end time.
        if(getKey().toLowerCase().contains("start"))
            time = Settings.getNotificationFrom(getContext());
        else
            time = Settings.getNotificationTo(getContext());

        lastHour= (int) TimeUnit.MILLISECONDS.toHours(time);
        // Subtracting the whole hours leaves the minutes: 30,600,000 ms gives 8 hours and 510 -
        // 480 = 30 minutes.
        lastMinute= (int) TimeUnit.MILLISECONDS.toMinutes(time) - lastHour*60;
        if (Build.VERSION.SDK_INT >= 23) {
            picker.setHour(lastHour);
        } else {
            picker.setCurrentHour(lastHour);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            picker.setMinute(lastMinute);
        } else {
            picker.setCurrentMinute(lastMinute);
        }
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // On cancel the picker goes back to the values loaded at bind time, and nothing is saved.
        if (!positiveResult) {

            if (Build.VERSION.SDK_INT >= 23)
                picker.setHour(lastHour);
            else
                picker.setCurrentHour(lastHour);
            if (Build.VERSION.SDK_INT >= 23)
                picker.setMinute(lastMinute);
            else
                picker.setCurrentMinute(lastMinute);

        }
        else {
            if (Build.VERSION.SDK_INT >= 23) {
                lastHour = picker.getHour();
            } else {
                lastHour = picker.getCurrentHour();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                lastMinute = picker.getMinute();
            } else {
                lastMinute = picker.getCurrentMinute();
            }

            // Encodes the picked time in the same millisecond form that
            // Settings.getNotificationFrom and getNotificationTo read.
            int setTime = CommonHelper.hoursToMilliseconds(lastHour) + CommonHelper.minutesToMilliseconds(lastMinute);

            SharedPreferences preferences = getContext().getSharedPreferences(Settings.preferencesId, Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.putInt(getKey(), setTime);
            // commit() writes synchronously, unlike the apply() calls in Settings.
            preferencesEditor.commit();
        }


        // Built on both close paths from lastHour and lastMinute, with the minute padded to two
        // digits, e.g. 8 and 5 give "8:05".
        String time=lastHour+":"+ StringUtils.leftPad(""+lastMinute, 2, '0');

        if (callChangeListener(time)) {
            persistString(time);
        }
    }
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        long time;

        // Both branches read the default as a whole number of hours: a null default with
        // restoreValue means 8 hours, and a default of "22" means 22 * 3,600,000 ms, which getHour
        // and getMinute split into 22 and 0.
        if (restoreValue) {
            if (defaultValue==null) {
                time = 8 * 60 * 60 * 1000;
            }
            else {
                time = Integer.parseInt(defaultValue.toString()) * 60 * 60 * 1000;
            }
        }
        else {
            time=Integer.parseInt(defaultValue.toString()) * 60 * 60 * 1000;
        }
        lastHour=getHour(time);
        lastMinute=getMinute(time);
    }

    /**
     * Reloads the stored start or end time, chosen by the same key rule as onBindDialogView,
     * overwrites lastHour and lastMinute, and formats them as "H:MM".
     */
    public String getTime() {
        int time;
        if(getKey().toLowerCase().contains("start"))
            time = Settings.getNotificationFrom(getContext());
        else
            time = Settings.getNotificationTo(getContext());

        lastHour= (int) TimeUnit.MILLISECONDS.toHours(time);
        lastMinute= (int) TimeUnit.MILLISECONDS.toMinutes(time) - lastHour*60;

        return lastHour+":"+ StringUtils.leftPad(""+lastMinute, 2, '0');
    }
}
