/*
 * Lists drink type names, one row each with a delete icon; tapping the icon removes that type
 * through Settings and then asks the hosting DrinkTypeListActivity to refresh its list. The
 * context is cast to Activity for inflation and to DrinkTypeListActivity on delete, so the adapter
 * only works when built with that activity.
 */
package com.rennenia.drinkwater.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.activity.DrinkTypeListActivity;
import com.rennenia.drinkwater.common.Settings;

public class DrinkTypeListAdapter extends ArrayAdapter<String> {
    Context context;
    String[] data = null;

    public DrinkTypeListAdapter(
            Context context,
            String[] objects
    ) {
        super(context, R.layout.drink_type_row, objects);
        this.context = context;
        this.data = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one; inflation happens only when none is
        // given.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.drink_type_row, parent, false);
        }

        TextView txtTitle = (TextView) row.findViewById(R.id.drink_type_name);
        // Captured as final for the listener, which is reattached on every call, so a tap deletes
        // the name this row currently shows.
        final String type = data[position];
        txtTitle.setText(type);

        ImageView imageView = (ImageView) row.findViewById(R.id.drink_type_delete);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Settings.removeType(getContext(), type);
                // The cast fails unless the adapter's context is a DrinkTypeListActivity.
                DrinkTypeListActivity activity = (DrinkTypeListActivity) getContext();
                activity.refreshList();
            }
        });
        return row;

    }
}
