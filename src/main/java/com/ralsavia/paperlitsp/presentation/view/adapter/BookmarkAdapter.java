/*
 * Shows bookmarked archive items in a RecyclerView and tracks which of them the user has selected.
 * The ArchiveAdapterHelper supplies the row layout, builds each SPBookmarkViewHolder and returns
 * the click listener for a bound issue. The adapter passes itself to each holder as
 * ArchiveItemData, so holders can read the check drawable, the gray color and the span count.
 * Selection state lives on each ArchiveModelFragment and is mirrored in a SelectionHelper, which
 * receives a new ArchiveItemController on every bind. Every holder that is created is kept, so
 * setActiveIssue can highlight one later.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.ArchiveAdapterHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveModelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkFragment;
import com.ralsavia.reader.fragment.archive.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemHolder;
import com.ralsavia.reader.fragment.archive.adapter.SelectionHelper;
import com.ralsavia.reader.fragment.archive.controller.ArchiveItemController;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.image.BitmapLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter implements ArchiveItemData {


    private BookmarkFragment fragment;
    private ArchiveAdapter archiveFragment;
    /**
     * Backing list. Iteration over a CopyOnWriteArrayList works on a snapshot, so the loops below
     * do not throw if the list changes while they run.
     */
    private CopyOnWriteArrayList<ArchiveModelFragment> items;
    private ArchiveAdapterHelper holderFactory;
    private boolean selectable;
    private Drawable checkDrawable;
    private SelectionHelper selectionHelper;
    /**
     * Every holder that onCreateViewHolder has made. Nothing here removes holders, so
     * setActiveIssue walks all of them, not only the rows on screen.
     */
    private List<SPBookmarkViewHolder> holders;
    private int grayColor;

    public BookmarkAdapter(BookmarkFragment context, ArchiveAdapter archiveAdapter, CopyOnWriteArrayList<ArchiveModelFragment> items, ArchiveAdapterHelper holderFactory, boolean isSelectable) {
        this.fragment = context;
        this.archiveFragment = archiveAdapter;
        this.items = items;
        this.holderFactory = holderFactory;
        this.selectable = isSelectable;
        // The check image is loaded once from the app's base path and shared by all holders
        // through getCheckDrawable.
        String checkPath = String.format("%s/assets/check.png", AppUtils.getBasePath());
        checkDrawable = new BitmapLoader(context.getResources(), context.getActivity().getAssets()).loadFileDrawable(checkPath, 24);
        selectionHelper = new SelectionHelper(context);
        holders = new ArrayList<>();
        grayColor = ViewUtils.getColor(context.getContext(), R.color.dkgray);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout resource id is whatever holderFactory.getItemCount() returns. viewType is
        // ignored, so every row uses that one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(holderFactory.getItemCount(), parent, false);
        SPBookmarkViewHolder holder = (SPBookmarkViewHolder) holderFactory.createViewHolder(view, this);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        SPBookmarkViewHolder holder = (SPBookmarkViewHolder) viewHolder;
        ArchiveModelFragment item = items.get(pos);
        // A new controller is built on each bind, because a recycled holder may now show a
        // different item.
        ArchiveItemController itemController = new ArchiveItemController(holder, fragment, item);
        selectionHelper.register(itemController, pos);
        ArchiveItemClickListener clickListener = holderFactory.bindViewHolder(viewHolder, item.getIssue());
        holder.bind(item, pos, selectable, itemController, clickListener);
        // The tag is the issue code and the title joined by a slash. setActiveIssue compares these
        // tags against a string it builds from its own arguments.
        viewHolder.itemView.setTag(item.getIssue().getIssueCode() + "/" + item.getIssue().getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearSelection() {
        selectionHelper.clear();
    }

    /**
     * Null entries are skipped, so placeholders never count as selected.
     */
    public int countSelected() {
        int selected = 0;
        for (ArchiveModelFragment item : items) {
            if (item != null && item.isSelected())
                selected++;
        }

        return selected;
    }

    public int toggleSelectAll() {

        // Selects every item unless all of them are already selected, in which case all are
        // cleared. With 3 of 5 selected, newValue is true; with 5 of 5 it is false. An empty list
        // gives 0 == 0, so newValue is false.
        boolean newValue = countSelected() != items.size();

        for (ArchiveModelFragment item : items) {
            item.setSelected(newValue);
        }

        // SelectionHelper receives the same value after the model flags are set, and its return
        // value is passed on unchanged.
        return selectionHelper.toggleAll(newValue);

    }

    /**
     * Builds a new list on each call, so a caller can change it without touching the adapter's
     * items.
     */
    public CopyOnWriteArrayList<ArchiveModelFragment> getSelectedItems() {

        CopyOnWriteArrayList<ArchiveModelFragment> selected = new CopyOnWriteArrayList<>();

        for (ArchiveModelFragment item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        return selected;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a redraw must be requested
     * separately.
     */
    public void setItems(CopyOnWriteArrayList<ArchiveModelFragment> items) {
        this.items = items;
    }

    @Override
    public Drawable getCheckDrawable() {
        return checkDrawable;
    }

    @Override
    public int getGrayColor() {
        return grayColor;
    }

    /**
     * Returns the archive's span count, not the number of items; getItemCount gives that.
     */
    @Override
    public int getCount() {
        return archiveFragment.getSpanCount();
    }

    /**
     * Builds publicationCode/activeIssueTag and compares it with the view tag of every holder ever
     * created. A holder whose tag matches is highlighted, and the highlight is cleared on all the
     * others.
     */
    public void setActiveIssue(String publicationCode, String activeIssueTag) {
        String tag = publicationCode + "/" + activeIssueTag;
        for (ArchiveItemHolder holder : holders) {
            boolean selected = TextUtils.equals(holder.getView().getTag().toString(), tag);
            holder.setHighlighted(selected);
        }
    }
}
