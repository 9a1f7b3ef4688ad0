/*
 * Keeps the rows in PageAdapterDelegate and the change notices in the RecyclerView.Adapter, tying
 * them together through view types and a scroll listener. onStart attaches that listener and
 * onStop removes it; setRefreshListener arms it, the listener appends a null item and calls
 * refresh, and onRefreshCompleted removes that null again.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;

/**
 * RecyclerDelegate of the issue adapters: a null item is the loading row (a spinner); scrolling to
 * the end of the list, while a refresh listener is set, adds that row and asks the listener for
 * more, once until a listener is set again.
 */
public class DefaultRecyclerDelegate implements RecyclerDelegate {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADING = 1;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    protected final PageAdapterDelegate items;
    private Refreshable refreshListener;
    /**
     * True from the moment a spinner row is added until setRefreshListener runs again;
     * onRefreshCompleted does not clear it.
     */
    private boolean loading;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Goes on only if a listener is set, nothing is loading, the list is not empty and the
            // view cannot scroll further down or right, that is, it sits at the end in either
            // orientation.
            if (refreshListener == null || loading || adapter.getItemCount() == 0
                    || view.canScrollVertically(1) || view.canScrollHorizontally(1)) {
                return;
            }
            // Set before the insert so further onScrolled calls during the same scroll cannot add
            // a second spinner.
            loading = true;
            items.addLoadingItem();
            // After addLoadingItem the count includes the spinner, so with 10 items the insert is
            // reported at position 10 of 11.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            refreshListener.refresh();
        }
    };

    public DefaultRecyclerDelegate(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, PageAdapterDelegate items) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.getItem(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // ViewHolder is abstract, hence the empty anonymous subclass around the ProgressBar.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return items.createItemHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.getItem(position) != null) {
            items.bindItem(holder, position);
        }
    }

    @Override
    public FragmentStateAdapter.FragmentViewHolder createPageViewHolder(ViewGroup parent, int viewType) {
        return items.createPageHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onRefreshCompleted() {
        int last = adapter.getItemCount() - 1;
        // last >= 0 guards an empty list, and only a trailing null (the spinner) is removed;
        // notifyDataSetChanged then redraws every row, not only the removed one.
        if (last >= 0 && items.getItem(last) == null) {
            items.removeItem(last);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRefreshListener(Refreshable listener) {
        refreshListener = listener;
        loading = false;
    }

    @Override
    public void onStart() {
        // With a null recyclerView no scroll listener is attached, so scrolling never triggers a
        // load.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onStop() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }
}
