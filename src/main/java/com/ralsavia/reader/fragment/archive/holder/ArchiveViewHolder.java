/*
 * Binds one archive row to its item: bind sets the gray highlight from the checked state, shows
 * the issue name when the row has a name view and the item is an IssueInfo, and installs a click
 * listener that asks the selection listener before the click listener. setHighlighted and
 * setDeleteSelectionVisible change the row's background and foreground, and release removes the
 * click listener.
 */
package com.ralsavia.reader.fragment.archive.holder;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;

import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemViewHolder;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.util.KeyBuilder;

/**
 * A plain archive row, an issue's name where the row shows one: a click goes to the selection listener first, then to the row's click
 * listener; a highlighted row is grayed and a row marked for deletion shows the check mark.
 */
public class ArchiveViewHolder<T> extends RecyclerView.ViewHolder implements ArchiveItemViewHolder<T> {

    /**
     * Package-private so ArchiveViewHolderMembersInjector can fill it.
     */
    KeyBuilder keyBuilder;

    private final ArchiveItemData data;

    public ArchiveViewHolder(View row, ArchiveItemData data) {
        super(row);
        this.data = data;
    }

    @Override
    public void bind(ArchiveItem<T> item, int position, boolean isChecked, final SelectionModeListener selectionListener,
                     final ArchiveItemClickListener clickListener) {
        // Set on every bind, since a reused row could still show the last item's highlight.
        setHighlighted(isChecked);
        TextView name = itemView.findViewById(R.id.issue_item_name);
        if (name != null && item.getItem() instanceof IssueInfo) {
            name.setText(((IssueInfo) item.getItem()).getIssueName());
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection listener returning true takes the click, so the row is not opened; a
                // null selection listener or a false result passes it on, and a null click
                // listener drops it.
                if ((selectionListener == null || !selectionListener.consumeClick(v)) && clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });
    }

    @Override
    public void setDeleteSelectionVisible(boolean visible) {
        // A null foreground clears the check mark.
        itemView.setForeground(visible ? data.getCheckDrawable() : null);
    }

    @Override
    public void release() {
        itemView.setOnClickListener(null);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        itemView.setBackground(highlighted ? new ColorDrawable(data.getGrayColor()) : null);
    }
}
