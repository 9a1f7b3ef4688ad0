package com.ralsavia.reader.fragment.archive.adapter;

import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;

/**
 * A row holder of an archive list: bound to its item with the selection and click listeners; in
 * selection mode it shows the delete-selection mark.
 */
public interface ArchiveItemViewHolder<T> extends ArchiveItemHolder {

    void bind(ArchiveItem<T> item, int position, boolean isChecked, SelectionModeListener selectionListener,
              ArchiveItemClickListener clickListener);

    void setDeleteSelectionVisible(boolean visible);

    void release();
}
