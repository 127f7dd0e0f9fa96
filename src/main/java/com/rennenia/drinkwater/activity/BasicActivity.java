package com.rennenia.drinkwater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.common.HelpDialog;
import com.rennenia.drinkwater.common.Settings;

import ads.Interstitial;

/**
 * Base of the app's screens: a toolbar and a drawer around the container that setLayout fills.
 * The drawer leads to the other screens and the help; the sub-screens lock it closed.
 */
public class BasicActivity extends AppCompatActivity {
    /**
     * Least time between two interstitials.
     */
    private static final long AD_INTERVAL = 5 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The entries of R.array.drawer_items, in the same order; the last one is the help.
        final Class<?>[] screens = {DailySummaryActivity.class, DrinkTypeListActivity.class, SettingsActivity.class};
        ListView menu = (ListView) findViewById(R.id.drawer_list);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawer(GravityCompat.START);
                if (position < screens.length) {
                    startActivity(new Intent(BasicActivity.this, screens[position]));
                } else {
                    new HelpDialog(BasicActivity.this, true).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Settings.getScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Puts the screen's own layout into the container.
     */
    public void setLayout(int layoutId) {
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.container));
    }

    /**
     * Called on every drink: shows an interstitial unless ads are disabled, when none was shown
     * yet or the last one is older than AD_INTERVAL.
     */
    public void clickForInterstitial() {
        if (Settings.adsDisabled(this)) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = Settings.getLastTimeAdShow(this);
        if (last == Settings.AD_NOT_SHOWN || now - last >= AD_INTERVAL) {
            Interstitial.show(this);
            Settings.saveLastTimeAdShow(this, now);
        }
    }
}
