/*
 * Shows the settings fragment inside the base screen's container and turns the base toolbar into a
 * back bar. The title becomes the settings text, the navigation icon becomes a back arrow, and the
 * drawer is locked closed so it cannot be swiped open.
 */
package com.rennenia.drinkwater.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.fragments.GeneralSettingsFragment;

/**
 * Hosts GeneralSettingsFragment in the container.
 */
public class SettingsActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BasicActivity's onCreate must run first, because it sets the layout that holds
        // R.id.container.
        getFragmentManager().beginTransaction().replace(R.id.container, new GeneralSettingsFragment()).commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.settings));
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every toolbar item, the back arrow included, closes this screen.
        finish();
        return true;
    }
}
