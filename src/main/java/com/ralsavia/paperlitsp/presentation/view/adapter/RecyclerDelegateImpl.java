package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The delegate of the feed and app lists: as DefaultRecyclerDelegate, and the first item gets view
 * type 2 (the larger first-item layout).
 */
public class RecyclerDelegateImpl extends DefaultRecyclerDelegate {
    public static final int TYPE_FIRST = 2;

    public RecyclerDelegateImpl(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter, PageAdapterDelegate items) {
        super(context, recyclerView, adapter, items);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        return position == 0 && type == TYPE_ITEM ? TYPE_FIRST : type;
    }
}
