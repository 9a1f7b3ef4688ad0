/*
 * Forwards each page the folio pager settles on to the reader's onPageSelected, passing the pager
 * position unchanged; scrolling and scroll-state changes are ignored.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.support.v4.view.ViewPager;

import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;

/**
 * Reports the folio pager's selected page to the reader.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PPFolioReaderActivity reader;

    public PageChangeListener(PPFolioReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onPageSelected(int position) {
        reader.onPageSelected(position);
    }
}
