/*
 * Turns every click on the view it is attached to into a bookmark toggle on the BookmarksFragment
 * given at construction; the clicked view itself is ignored.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.view.View;

import com.ralsavia.reader.fragment.BookmarksFragment;

/**
 * Click listener forwarding clicks to the bookmarks fragment
 */
public class BookmarksClickListener implements View.OnClickListener {

    private final BookmarksFragment fragment;

    public BookmarksClickListener(final BookmarksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View pView) {
        this.fragment.toggleBookmark();
    }

}
