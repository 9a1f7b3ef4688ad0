/*
 * Builds its whole view in code: a header, the edit bar, and a RecyclerView whose grid, row
 * layout, holders and click listeners come from the view factory. Loading asks the issue service's
 * loadArchivedIssues for the publication ids in the arguments. The answer replaces the items on
 * the main thread, updates the empty notice and tells the listener. Edit mode is a flag that each
 * bound row's selection listener reads at tap time: while it is on, taps toggle a row's mark, and
 * the bin passes the marked issues to archiveIssues and reloads when that completes.
 */
package com.ralsavia.reader.fragment.archive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemViewHolder;
import com.ralsavia.reader.model.IssueInfo;
import com.ralsavia.reader.model.archive.IssueCallback;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;
import com.ralsavia.reader.util.CompletionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded issues of the given publications (all when none are given), grouped by
 * publication, as a grid whose look and clicks come from the view factory. The list is reloaded on
 * resume and whenever the "ArchiveFragment.activateAction" broadcast activates it.
 */
public class ArchiveFragment extends Fragment {

    /** Told of the rows each time the list has been loaded. */
    public interface Listener {
        /**
         * Receives the fragment's own items list, not a copy, so its contents change on the next
         * reload.
         */
        void onItemsLoaded(List<ArchiveItem> items);
    }

    /**
     * Arguments key for the publication ids; a null value means none were given.
     */
    private static final String ARG_PUBLICATIONS = "ArchiveFragment.publications";

    /**
     * Holds only Row instances; the casts to Row in the click handlers and the adapter depend on
     * that.
     */
    private final List<ArchiveItem> items = new ArrayList<ArchiveItem>();
    private ArchiveViewFactory viewFactory;
    private ArchiveAdapter grid;
    private Listener listener;
    /**
     * Read only when the header is created, so calling setTintColor after onCreateView does not
     * recolour it.
     */
    private int tintColor = Color.GRAY;
    /**
     * Applied to each row view inflated afterwards, and the same params object is shared by all of
     * them; null keeps the inflated params.
     */
    private ViewGroup.LayoutParams itemLayoutParams;
    private RecyclerView list;
    private TextView header;
    /**
     * One adapter instance, reattached whenever a view factory is applied.
     */
    private final Rows rows = new Rows();
    /** The panel's bar: "Edit" marks rows for deletion, "Select all" marks them all, the bin deletes them. */
    private View bar;
    /**
     * Read by each row's SelectionModeListener when tapped, so rows bound before edit mode changed
     * still follow it.
     */
    private boolean editing;

    /**
     * Registered only between onResume and onPause. An intent without the
     * "ArchiveFragment.activate" extra counts as false and is ignored.
     */
    private final BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("ArchiveFragment.activate", false)) {
                refreshContent();
            }
        }
    };

    public static ArchiveFragment newInstance(List<String> publicationIds) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle args = new Bundle();
        // Copies the caller's list so later changes to it don't reach the fragment; null stays
        // null.
        args.putStringArrayList(ARG_PUBLICATIONS, publicationIds == null ? null : new ArrayList<String>(publicationIds));
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setItemLayoutParams(ViewGroup.LayoutParams itemLayoutParams) {
        this.itemLayoutParams = itemLayoutParams;
    }

    public void setViewFactory(ArchiveViewFactory viewFactory) {
        this.viewFactory = viewFactory;
        // Before onCreateView the factory is only stored, and onCreateView applies it. After that,
        // each call builds and prepares a new grid and replaces the layout manager.
        if (list != null) {
            grid = viewFactory.createAdapter();
            grid.prepare();
            list.setLayoutManager(grid.createLayoutManager());
            list.setAdapter(rows);
        }
    }

    public void setArchiveViewFactory(ArchiveViewFactory viewFactory) {
        setViewFactory(viewFactory);
    }

    /** Shows the title and subtitle above the list; empty ones hide the header. */
    public void updateTab(String title, String subtitle) {
        // Before onCreateView there is no header, so the text is dropped and not shown later. For
        // example, title "News" with subtitle "Today" shows "News - Today", and with an empty
        // subtitle just "News".
        if (header != null) {
            String text = TextUtils.isEmpty(subtitle) ? title : title + " - " + subtitle;
            header.setText(text);
            header.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(getContext());
        header.setTextColor(tintColor);
        header.setVisibility(View.GONE);
        root.addView(header);
        // Inflated without attaching, then added explicitly so it sits between the header and the
        // list.
        bar = inflater.inflate(R.layout.archive_panel_bar, root, false);
        root.addView(bar);
        bar.findViewById(R.id.btn_archivepanel_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering or leaving edit mode both clear every mark (see setEditing).
                setEditing(!editing);
            }
        });
        bar.findViewById(R.id.btn_archivepanel_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every item, then one notifyDataSetChanged rebinds the rows so each holder
                // shows its mark.
                for (ArchiveItem item : items) {
                    ((Row) item).setSelected(true);
                }
                rows.notifyDataSetChanged();
            }
        });
        bar.findViewById(R.id.ib_archivepanel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        list = new RecyclerView(getContext());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A factory supplied before the view existed is applied now that the list exists.
        if (viewFactory != null) {
            setViewFactory(viewFactory);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so activation broadcasts only reload a
        // resumed fragment.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));
        refreshContent();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activateReceiver);
        super.onPause();
    }

    /** Reloads the downloaded issues; the rows change on the main thread. */
    public void refreshContent() {
        // Missing arguments and a missing key both give null, which is passed to
        // loadArchivedIssues as is.
        ArrayList<String> publicationIds = getArguments() == null ? null : getArguments().getStringArrayList(ARG_PUBLICATIONS);
        ReaderApplication.getInstance().getIssueService().loadArchivedIssues(new IssueCallback<ArrayList<IssueInfo>>() {
            @Override
            public void onIssuesLoaded(final ArrayList<IssueInfo> issues) {
                // The answer may arrive off the main thread. Posting keeps every change to items
                // and the adapter on the main thread, where RecyclerView expects them.
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        // A null answer leaves the list empty, so the no-issue notice is shown.
                        if (issues != null) {
                            for (IssueInfo issue : issues) {
                                items.add(new Row(issue));
                            }
                        }
                        rows.notifyDataSetChanged();
                        if (bar != null) {
                            // INVISIBLE rather than GONE keeps the notice's space in the bar, so
                            // the bar's height doesn't change between empty and filled lists.
                            bar.findViewById(R.id.tv_archivepanel_no_issue).setVisibility(items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                        }
                        if (listener != null) {
                            listener.onItemsLoaded(items);
                        }
                    }
                });
            }
        }, publicationIds);
    }

    /**
     * Uses bar, so it must only run after onCreateView.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        bar.findViewById(R.id.btn_archivepanel_select_all).setVisibility(editing ? View.VISIBLE : View.GONE);
        bar.findViewById(R.id.ib_archivepanel_delete).setVisibility(editing ? View.VISIBLE : View.GONE);
        for (ArchiveItem item : items) {
            ((Row) item).setSelected(false);
        }
        rows.notifyDataSetChanged();
    }

    /** Removes the marked issues from the archive (it tells ISSUE_ARCHIVED_DELETED), then reloads. */
    private void deleteSelected() {
        // Collected before setEditing(false), because that call clears every mark.
        ArrayList<IssueInfo> selected = new ArrayList<IssueInfo>();
        for (ArchiveItem item : items) {
            if (((Row) item).isSelected()) {
                selected.add(((Row) item).getItem());
            }
        }
        setEditing(false);
        // With nothing marked, only edit mode ends; the service is not called and nothing reloads.
        if (!selected.isEmpty()) {
            ReaderApplication.getInstance().getIssueService().archiveIssues(selected, new CompletionCallback() {
                @Override
                public void onComplete() {
                    // refreshContent posts its changes to the main thread itself, whichever thread
                    // onComplete runs on.
                    refreshContent();
                }
            });
        }
    }

    /** A downloaded issue as a row. */
    private static class Row extends ModelHolderFragment<IssueInfo> {
        Row(IssueInfo issue) {
            // A new row starts unselected.
            model = issue;
        }
    }

    private class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ArchiveItemData {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // unless itemLayoutParams replaces them.
            View row = LayoutInflater.from(parent.getContext()).inflate(viewFactory.getLayoutResId(), parent, false);
            if (itemLayoutParams != null) {
                row.setLayoutParams(itemLayoutParams);
            }
            // The holder gets this adapter as its ArchiveItemData for the check drawable, the gray
            // colour and the column count.
            return viewFactory.createViewHolder(row, this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row item = (Row) items.get(position);
            final ArchiveItemClickListener clickListener = viewFactory.createItemListener(holder, item);
            if (holder instanceof ArchiveItemViewHolder) {
                final ArchiveItemViewHolder row = (ArchiveItemViewHolder) holder;
                // isChecked is always passed as false; the delete mark is driven by
                // setDeleteSelectionVisible instead.
                row.bind(item, position, false, new SelectionModeListener() {
                    @Override
                    public boolean consumeClick(View v) {
                        // while editing a tap marks the row (or unmarks it) instead of opening it
                        if (editing) {
                            item.setSelected(!item.isSelected());
                            row.setDeleteSelectionVisible(item.isSelected());
                        }
                        // true tells the holder the tap was handled as a mark toggle; false lets
                        // the click listener act.
                        return editing;
                    }
                }, clickListener);
                // Restores the mark on a recycled holder after bind, so a marked row stays marked
                // when it scrolls back into view.
                row.setDeleteSelectionVisible(item.isSelected());
            } else if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Drawable getCheckDrawable() {
            // A partly transparent colour with alpha 0x66 of 0xFF, about 40% opaque.
            return new ColorDrawable(0x66D32F2F);
        }

        @Override
        public int getGrayColor() {
            return Color.GRAY;
        }

        @Override
        public int getCount() {
            // One column until a factory has supplied a grid.
            return grid == null ? 1 : grid.getSpanCount();
        }
    }
}
