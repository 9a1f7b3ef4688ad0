package com.ralsavia.reader.fragment.archive;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;

/**
 * How an archive list looks and acts: its grid, its row layout and holders, and what a click on a
 * row does.
 */
public interface ArchiveViewFactory {

    RecyclerView.ViewHolder createViewHolder(View row, ArchiveItemData data);

    int getLayoutResId();

    ArchiveItemClickListener createItemListener(RecyclerView.ViewHolder holder, ArchiveItem item);

    ArchiveAdapter createAdapter();
}
