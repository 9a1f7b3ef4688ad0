package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

/**
 * A shown archive row: its view and its highlight; a selected row is highlighted.
 */
public interface ArchiveItemHolder {

    View getView();

    void setHighlighted(boolean highlighted);
}
