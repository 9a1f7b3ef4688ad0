/*
 * Fills the view fields of a FeedFragment from an inflated layout and clears them again on unbind.
 * The swipe container and the empty-state text are required and fail the bind when missing. The
 * grid and the plain list are optional and may stay null, which is why FeedFragment checks those
 * two before using them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.view.PPTextView;

public class FeedFragment_ViewBinding implements Unbinder {
    private FeedFragment target;

    public FeedFragment_ViewBinding(FeedFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.asymmetricListView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'asymmetricListView'", AsymmetricRecyclerView.class);
        target.feedListView = Utils.findOptionalViewAsType(source, R.id.feed_listview, "field 'feedListView'", RecyclerView.class);
        target.noFeedsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.feed_noitem, "field 'noFeedsAvailableTextView'", PPTextView.class);
    }

    @Override
    public void unbind() {
        FeedFragment target = this.target;
        // A second call throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.asymmetricListView = null;
        target.feedListView = null;
        target.noFeedsAvailableTextView = null;
    }
}
