/*
 * Adds nothing to BaseFragmentPagerAdapter; subclasses supply the pages and pass their
 * FragmentManager up.
 */
package com.ralsavia.reader.view.verticalviewpager;

import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.BaseFragmentPagerAdapter;

/**
 * Fragment adapter of a VerticalViewPager.
 */
public abstract class VerticalFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public VerticalFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
