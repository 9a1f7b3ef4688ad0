/*
 * Item-level callbacks an adapter supplies to its RecyclerDelegate: creating page or item holders,
 * binding and reading items by position, and adding or removing the loading placeholder.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;

public interface PageAdapterDelegate {

        FragmentStateAdapter.FragmentViewHolder createPageHolder(LayoutInflater inflater, ViewGroup parent);

        RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        void bindItem(RecyclerView.ViewHolder holder,int position);

        Object getItem(int position);

        /**
         * Both adapters here append a null entry as the placeholder.
         */
        void addLoadingItem();

        void removeItem(int position);

}
