/*
 * Supplies ArchiveIssueSelectionFragmentTablet's archive list: row layout, view holders, per-row
 * click listeners and the grid adapter. A row click converts the bound item's IssueInfo to an
 * IssueModel through IssueConverter, then passes the model's fields to ShareListener.openReader
 * along with the fragment's activity. The grid's column count comes from ProductListView.getCount,
 * read once each time createAdapter runs. The fragment, converter, list view and share listener
 * are kept for the factory's whole life.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueViewWrapper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.ArchiveViewFactory;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.fragment.archive.holder.ArchiveViewHolder;
import com.ralsavia.reader.model.IssueInfo;

/**
 * The archive tab's rows: the downloaded issues in a grid of the template's columns; a click on a
 * row opens its issue in the reader.
 */
class ArchiveViewFactoryImpl implements ArchiveViewFactory {
    private final ArchiveIssueSelectionFragmentTablet fragment;
    private final IssueConverter issueConverter;
    private final ProductListView productListView;
    private final ShareListener shareListener;

    ArchiveViewFactoryImpl(ArchiveIssueSelectionFragmentTablet fragment, IssueConverter issueConverter,
            ProductListView productListView, ShareListener shareListener, int selectedTemplate,
            ConfigurationView configuration, IssueViewWrapper presenter) {
        this.fragment = fragment;
        this.issueConverter = issueConverter;
        this.productListView = productListView;
        this.shareListener = shareListener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View row, ArchiveItemData data) {
        return new ArchiveViewHolder<>(row, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.issue_item;
    }

    /**
     * A new listener is made for each holder and captures its own item, so a click resolves the
     * item that row was given.
     */
    @Override
    public ArchiveItemClickListener createItemListener(RecyclerView.ViewHolder holder, final ArchiveItem item) {
        return new ArchiveItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The cast requires the archive item to wrap an IssueInfo; any other type throws
                // ClassCastException on click.
                IssueModel issue = issueConverter.toIssueModel((IssueInfo) item.getItem());
                // String.valueOf turns a null cover URI into the text "null" instead of throwing;
                // getActivity() is null once the fragment is detached.
                shareListener.openReader(fragment.getActivity(), issue.getPublicationCode(), issue.getIssueCode(),
                        issue.getSubtitle(), issue.getSummary(), issue.getFormat(), issue.getAccessType(),
                        String.valueOf(issue.getCoverUri()), -1, issue.isReadable());
            }

            @Override
            public void onCoverClick(View v) {
            }

            @Override
            public void onPriceClick(View v) {
            }

            @Override
            public void onActionButtonClick(View v) {
            }

            @Override
            public void onTocClick(View v) {
            }

            @Override
            public void onDownloadClick(View v) {
            }

            @Override
            public void onReadClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        };
    }

    @Override
    public ArchiveAdapter createAdapter() {
        // For example, a count of 0 gives 1 column and 3 gives 3; the layout manager and
        // getSpanCount both use this one captured value, so they always agree.
        final int columns = Math.max(1, productListView.getCount());
        return new ArchiveAdapter() {
            @Override
            public void prepare() {
            }

            @Override
            public RecyclerView.LayoutManager createLayoutManager() {
                // Each call returns a new GridLayoutManager, because a layout manager can belong
                // to only one RecyclerView.
                return new GridLayoutManager(fragment.getContext(), columns);
            }

            @Override
            public int getSpanCount() {
                return columns;
            }
        };
    }
}
