/*
 * Wraps another PagerAdapter so a ViewPager can page through it without end. Each call that
 * carries a position goes to the wrapped adapter at that position modulo its count, and every
 * other call passes straight through. Many outer positions therefore share one wrapped page.
 */
package com.rennenia.drinkwater.common;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a ViewPager page through the wrapped adapter endlessly: it reports as many pages as an int
 * holds and hands each call on to the wrapped adapter at the position modulo its count.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With 3 wrapped pages, position 7 maps to 7 % 3 = 1. A wrapped count of 0 would divide by
     * zero, which getCount guards against.
     */
    private int wrapped(int position) {
        return position % adapter.getCount();
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter reports 0 pages, so the pager never asks for a position to map.
        return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, wrapped(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, wrapped(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, wrapped(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
