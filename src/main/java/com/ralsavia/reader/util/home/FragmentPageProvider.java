package com.ralsavia.reader.util.home;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.page.PageFragment;
import com.ralsavia.reader.fragment.page.decorator.FragmentDecorator;

/**
 * What a pager adapter asks about its pages (the fragment at a page, how many there are, where a
 * fragment now sits) and is told of (items destroyed or made primary, suspension, release).
 */
public interface FragmentPageProvider {

    Fragment getItem(int page);

    int getCount();

    int getItemPosition(PageFragment fragment);

    int getItemPosition(Object object);

    void destroyItem(ViewGroup container, int position, Object object);

    void setPrimaryItem(ViewGroup container, int position, Object object);

    void setSuspended(boolean suspended);

    void release();

    void bindFragment(FragmentDecorator decorator, int index);

    void refresh();
}
