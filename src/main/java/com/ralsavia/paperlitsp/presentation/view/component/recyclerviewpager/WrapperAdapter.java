/*
 * Wraps another RecyclerView adapter for RecyclerViewPager, passing each call through to it. On
 * bind it sizes each item view to fill the pager's content area along the scroll direction. Data
 * observers are registered on both this adapter and the wrapped one, so notifications from the
 * wrapped adapter reach the pager directly.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    RecyclerView.Adapter<VH> wrapped;
    private final RecyclerViewPager recyclerViewPager;

    public WrapperAdapter(RecyclerViewPager recyclerViewPager, RecyclerView.Adapter<VH> adapter) {
        super();
        this.wrapped = adapter;
        this.recyclerViewPager = recyclerViewPager;

        // Copies the wrapped adapter's stable-id setting; the override below writes the same value
        // back to it.
        this.setHasStableIds(wrapped.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrapped.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrapped.onBindViewHolder(holder, position);
        // Runs after the wrapped bind, so the size set here wins over any set there.
        View wrappedView = holder.itemView;
        ViewGroup.LayoutParams params;
        // A view without layout params gets MATCH_PARENT in both directions before one dimension
        // is overwritten.
        if (wrappedView.getLayoutParams() == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = wrappedView.getLayoutParams();
        }

        // Only the scroll-direction size is set: in a horizontal pager 1080 wide with 24 padding
        // on each side, every page becomes 1032 wide, and its height keeps its value.
        if (recyclerViewPager.getLayoutManager().canScrollHorizontally()) {
            // Horizontal
            params.width = recyclerViewPager.getWidth() - recyclerViewPager.getPaddingLeft() - recyclerViewPager.getPaddingRight();
        } else {
            // Vertical
            params.height = recyclerViewPager.getHeight() - recyclerViewPager.getPaddingTop() - recyclerViewPager.getPaddingBottom();
        }
        wrappedView.setLayoutParams(params);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrapped.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

}
