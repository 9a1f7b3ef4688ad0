/*
 * Hands every pager question to the PanelFactory, so the count and each position's fragment,
 * interstitial included, follow the factory's current state.
 */
package com.ralsavia.reader.view.verticalviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.PanelFactory;

/**
 * The vertical newsstand pager's adapter: the panels come from the PanelFactory.
 */
public class VerticalPagerAdapter extends VerticalFragmentPagerAdapter {
    private final PanelFactory panels;

    public VerticalPagerAdapter(FragmentManager fm, PanelFactory panels) {
        super(fm);
        this.panels = panels;
    }

    @Override
    public Fragment getItem(int position) { return panels.getItem(position); }

    @Override
    public int getCount() { return panels.getCount(); }

    /**
     * The factory answers POSITION_NONE for every object, so each page is placed again on a data
     * change.
     */
    @Override
    public int getItemPosition(Object object) { return panels.getItemPosition(object); }
}
