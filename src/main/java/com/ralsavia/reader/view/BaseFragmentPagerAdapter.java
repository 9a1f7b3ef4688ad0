package com.ralsavia.reader.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Base of the panel pager adapters: each page a fragment, fragments of pages out of reach saved and
 * removed. It keeps the live fragments by position for the pager's controller.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragments.get(position) == object) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    /** The live fragment at position, or null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /** The position of a live fragment, or -1. */
    public int getPosition(Fragment fragment) {
        int i = fragments.indexOfValue(fragment);
        return i < 0 ? -1 : fragments.keyAt(i);
    }

    /** Forgets the live fragments; with notifyDataSetChanged the pages are built again. */
    public void clearFragments() {
        fragments.clear();
    }
}
