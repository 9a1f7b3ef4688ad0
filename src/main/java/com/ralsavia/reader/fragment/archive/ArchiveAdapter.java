package com.ralsavia.reader.fragment.archive;

import android.support.v7.widget.RecyclerView;

/**
 * The grid an archive list lays its issues out in: its layout manager and span count, prepared
 * before the list is shown.
 */
public interface ArchiveAdapter {

    void prepare();

    RecyclerView.LayoutManager createLayoutManager();

    int getSpanCount();
}
