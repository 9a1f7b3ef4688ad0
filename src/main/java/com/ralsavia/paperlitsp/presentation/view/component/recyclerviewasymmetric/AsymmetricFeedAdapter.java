/*
 * Wraps an AsymmetricRecyclerAdapter so an AsymmetricRecyclerView can show it as a grid. Creating,
 * binding, view types and the item count all go straight to the inner adapter, so positions match
 * one for one. The constructor does the wiring: it installs a span lookup on the view's grid
 * layout manager and subscribes to the inner adapter's change notifications, relaying each one to
 * this adapter's own observers. Both rely on the same recyclerView and inner adapter for the
 * wrapper's whole life.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Shows an AsymmetricRecyclerAdapter's items in an AsymmetricRecyclerView: it passes the items
 * through and gives each the column span its AsymmetricItem asks for (at most the column count),
 * as wide as those columns.
 */
public class AsymmetricFeedAdapter<T extends AsymmetricRecyclerAdapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final T adapter;

    public AsymmetricFeedAdapter(Context context, final AsymmetricRecyclerView recyclerView, T adapter) {
        this.adapter = adapter;
        recyclerView.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The column count is read on every lookup, so a later setRequestedColumnCount is
                // honoured; for example, an item asking for 3 columns in a 2-column grid gets
                // min(3, 2) = 2, which keeps the size within the grid's span count.
                return Math.min(AsymmetricFeedAdapter.this.adapter.getAsymmetricItem(position).getColumnSpan(),
                        recyclerView.getColumnCount());
            }
        });
        // Without this relay, changes notified on the inner adapter would never reach the
        // RecyclerView, which observes only this wrapper; positions and counts pass through
        // unchanged because they index the same items.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
        // MATCH_PARENT makes a row fill the full width of the spans it covers; views whose layout
        // params are still null are left as they are.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
