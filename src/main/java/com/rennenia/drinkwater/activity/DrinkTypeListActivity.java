/*
 * Screen for adding custom drink type names and listing them. Text from the edit field is trimmed
 * and, if not empty, added through Settings, either by the keyboard's done action or by the add
 * button. Both paths then rebuild the list from Settings, clear the field and hide the keyboard.
 * The drawer is locked closed, and back or any menu item finishes the screen.
 */
package com.rennenia.drinkwater.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.adapters.DrinkTypeListAdapter;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Settings;

import java.util.Set;

public class DrinkTypeListActivity extends BasicActivity implements View.OnClickListener {

    EditText editTextType;
    DrinkTypeListAdapter adapter;
    ListView listView;
    /**
     * Types currently shown, replaced from Settings on each refreshList; starts empty.
     */
    String[] drinkTypes = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.content_drink_type_list);

        listView = (ListView) findViewById(R.id.drink_types_list_view);
        listView.setAdapter(adapter);
        listView.setMinimumHeight(getWindow().getAttributes().height);

        editTextType = (EditText) findViewById(R.id.add_drink_types_edit);
        editTextType.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the done action adds a type; any other action, or an empty or blank entry,
                // returns false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Trimming means spaces alone count as empty, e.g. three spaces become the
                    // empty string and nothing is added.
                    String type = editTextType.getText().toString().trim();

                    if (!type.equals("")) {
                        Settings.addDrinkType(getApplicationContext(), type);

                        refreshList();

                        editTextType.setText("");
                        editTextType.clearFocus();

                        CommonHelper.hideKeyboard(DrinkTypeListActivity.this);

                        return true;
                    }
                }

                return false;
            }
        });


        findViewById(R.id.container).setBackgroundColor(Color.WHITE);

        // Fills the list from the saved types when the screen is created, replacing the adapter
        // attached earlier.
        refreshList();

        ImageView addButton = (ImageView) findViewById(R.id.add_image_button);
        addButton.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_activity_drink_type_list));

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; its steps match the done action above.
        switch (v.getId()) {
            case R.id.add_image_button:

                String type = editTextType.getText().toString().trim();

                if (!type.equals("")) {
                    Settings.addDrinkType(getApplicationContext(), type);

                    refreshList();

                    editTextType.setText("");
                    editTextType.clearFocus();

                    CommonHelper.hideKeyboard(this);
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void refreshList() {
        Set<String> set = Settings.getDrinkTypes(this);
        // Because the source is a Set, each name appears at most once in the list.
        drinkTypes = set.toArray(new String[set.size()]);
        // A fresh adapter is attached each time instead of updating the old one, so the list
        // matches the current set after every add.
        adapter = new DrinkTypeListAdapter(this, drinkTypes);
        listView.setAdapter(adapter);
    }
}
