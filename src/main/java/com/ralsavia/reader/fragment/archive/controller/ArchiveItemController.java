/*
 * Ties one bound archive row to its selection: the selected flag lives in the row's item, and
 * setSelected mirrors it onto the holder's highlight and check mark. SelectionHelper.register
 * hands over the helper that consumeClick asks whether any row of the list is selected.
 */
package com.ralsavia.reader.fragment.archive.controller;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralsavia.reader.fragment.archive.ModelHolderFragment;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemHolder;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemViewHolder;
import com.ralsavia.reader.fragment.archive.adapter.SelectionHelper;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;

/**
 * Selection of one shown archive row: while any row of its list is selected, a click toggles this
 * row's selection instead of opening it.
 */
public class ArchiveItemController implements SelectionModeListener {

    private final ArchiveItemHolder holder;
    private final ModelHolderFragment<?> item;
    private SelectionHelper selectionHelper;

    public ArchiveItemController(ArchiveItemHolder holder, Fragment fragment, ModelHolderFragment<?> item) {
        this.holder = holder;
        this.item = item;
    }

    public void setSelectionHelper(SelectionHelper selectionHelper) {
        this.selectionHelper = selectionHelper;
    }

    public boolean isSelected() {
        return item.isSelected();
    }

    /**
     * The item's flag and the row's look change together here.
     */
    public void setSelected(boolean selected) {
        item.setSelected(selected);
        holder.setHighlighted(selected);
        if (holder instanceof ArchiveItemViewHolder) {
            ((ArchiveItemViewHolder<?>) holder).setDeleteSelectionVisible(selected);
        }
    }

    @Override
    public boolean consumeClick(View v) {
        // With no helper or no selected row, the click is passed on to open the row; if this row
        // is the only one selected, a click deselects it and the next click is passed on.
        if (selectionHelper == null || selectionHelper.countSelected() == 0) {
            return false;
        }
        setSelected(!isSelected());
        return true;
    }
}
