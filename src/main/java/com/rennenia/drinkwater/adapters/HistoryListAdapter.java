/*
 * Renders one row per DrinkEvent, showing its type, its capacity as a whole number followed by the
 * unit stored on that event, and its time of day. The row layout is inflated only when no recycled
 * view is passed in; then the three text views are refilled for the event at that position.
 */
package com.rennenia.drinkwater.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.common.Constants;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class HistoryListAdapter extends ArrayAdapter<DrinkEvent> {

    Context context;
    private ArrayList<DrinkEvent> drinkEvents;


    public HistoryListAdapter(@NonNull Context context, @NonNull ArrayList<DrinkEvent> drinkEvents) {
        super(context, R.layout.history_row, drinkEvents);
        this.context = context;
        this.drinkEvents = drinkEvents;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrinkEvent drinkEvent = drinkEvents.get(position);
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);


        TextView txtType = (TextView) row.findViewById(R.id.type_text);
        TextView txtCapacity = (TextView) row.findViewById(R.id.capacity_text);
        TextView txtTime = (TextView) row.findViewById(R.id.time_text);

        // The UTC calendar only turns the event time back into millis for Date; the displayed time
        // follows the SimpleDateFormat below, which is created without a time zone and so uses the
        // device default.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(drinkEvent.time);


        txtType.setText(drinkEvent.type);
        // "%.0f" drops the decimals with rounding, so 250.6 shows as "251", followed by the unit
        // from the event's own capacity_unit rather than the current setting.
        txtCapacity.setText(String.format("%.0f", drinkEvent.capacity) + Settings.UnitCapacity.fromInteger(drinkEvent.capacity_unit));

        // Only the 24-hour time of day is shown, with no date.
        DateFormat sdf = new SimpleDateFormat(Constants.TIME_FORMAT);
        Date date = new Date(calendar.getTimeInMillis());
        txtTime.setText(sdf.format(date));
        return row;
    }
}
