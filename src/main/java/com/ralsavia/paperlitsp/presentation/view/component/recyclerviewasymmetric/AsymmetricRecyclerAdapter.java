package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.support.v7.widget.RecyclerView;

/**
 * An adapter whose items tell their spans in an {@link AsymmetricRecyclerView}.
 */
public abstract class AsymmetricRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract AsymmetricItem getAsymmetricItem(int position);
}
