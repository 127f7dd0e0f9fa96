/*
 * Supplies pager pages that each show one drink type together with its neighbours, cycling through
 * the type array so swiping appears to wrap around. Each page gets a new DrinkFragment whose
 * arguments carry a three-entry window of types and the folded index.
 */
package com.rennenia.drinkwater.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rennenia.drinkwater.fragments.DrinkFragment;

public class DrinkPageAdapter extends FragmentPagerAdapter {
    String[] types;

    public DrinkPageAdapter(FragmentManager fm, String[] types) {
        super(fm);
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new DrinkFragment();
        Bundle args = new Bundle();
        // Pager positions run far past the array length, so they are folded back: with 3 types,
        // position 7 becomes 1.
        position = position % types.length;
        // Slot 0 holds the previous type, 1 the current and 2 the next, wrapping at both ends; a
        // single-type array puts that type in all three.
        String[] typesList = new String[3];
        typesList[1] = types[position];
        if (position > 0) {
            typesList[0] = types[position - 1];
        } else {
            typesList[0] = types[types.length - 1];
        }

        if (types.length > position + 1) {
            typesList[2] = types[position + 1];
        } else {
            typesList[2] = types[0];
        }
        args.putStringArray("typesList", typesList);
        args.putInt("index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Multiplying the count makes swiping feel endless; an empty array yields zero pages.
        return types.length * 10000;
    }
}
