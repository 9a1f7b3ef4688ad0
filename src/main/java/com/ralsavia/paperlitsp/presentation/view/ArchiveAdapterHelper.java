/*
 * Contract for filling a RecyclerView with archive entries. It reports the item count, builds a
 * ViewHolder for an item view and its ArchiveItemData, then binds a TocEntry to that holder.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.model.toc.TocEntry;

public interface ArchiveAdapterHelper {

    int getItemCount();

    RecyclerView.ViewHolder createViewHolder(View view, ArchiveItemData itemData);

    /**
     * Binding returns the click listener to use for that entry.
     */
    ArchiveItemClickListener bindViewHolder(RecyclerView.ViewHolder holder, TocEntry tocEntry);

}
