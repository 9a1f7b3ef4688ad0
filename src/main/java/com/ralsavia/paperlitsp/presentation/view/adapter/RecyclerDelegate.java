package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;

/**
 * Shared view-type, creation and binding logic. The list adapter uses createHolder, and the pager
 * uses createPageViewHolder.
 */
public interface RecyclerDelegate extends AdapterLifecycle {

    int getItemViewType(int position);

    RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    void bindHolder(RecyclerView.ViewHolder holder, int position);

    FragmentStateAdapter.FragmentViewHolder createPageViewHolder(ViewGroup parent, int viewType);

    /**
     * Drops the loading row (a null last item) that a refresh added at the end.
     */
    void onRefreshCompleted();
}
