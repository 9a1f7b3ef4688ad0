/*
 * Builds archive list rows from bookmark table-of-contents entries. createViewHolder makes a
 * bookmark holder for each row. bindViewHolder decodes each entry's URL path into an IssueModel
 * marked downloadable, then asks ProductListView for the issue holder, passing the share listener
 * and issue actions, and returns it as the row's click listener. createArchiveAdapter supplies a
 * grid layout manager. The view type fixed at construction drives layout, margins and holder
 * creation throughout.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.ArchiveAdapterHelper;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPBookmarkViewHolder;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemData;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.toc.TocEntry;

import java.util.List;

class BookmarkArchiveFactory implements ArchiveAdapterHelper {

    private final ConfigurationView configuration;
    private final IssuePresenter issuePresenter;
    private final int viewType;
    private final IssueConverter issueConverter;
    private final ProductListView productListView;
    private final Activity activity;
    private final ShareListener shareListener;
    private IssueActions issueActions;

    BookmarkArchiveFactory(ConfigurationView configuration, IssuePresenter issuePresenter, int viewType,
                           IssueConverter issueConverter, ProductListView productListView, Activity activity,
                           ShareListener shareListener, IssueActions issueActions) {
        this.configuration = configuration;
        this.issuePresenter = issuePresenter;
        this.viewType = viewType;
        this.issueConverter = issueConverter;
        this.productListView = productListView;
        this.activity = activity;
        this.shareListener = shareListener;
        this.issueActions = issueActions;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, ArchiveItemData archiveItemData) {
        // The archive item data is not used: every row gets the same holder type, built from the
        // shared configuration, presenter and converter.
        return new SPBookmarkViewHolder(configuration, issuePresenter, viewType, view, issueConverter, productListView);
    }

    @Override
    public int getItemCount() {
        return productListView.getMargin(viewType, activity.getResources().getBoolean(R.bool.is_phone));
    }

    @Override
    public ArchiveItemClickListener bindViewHolder(RecyclerView.ViewHolder tocEntryViewHolder, TocEntry item) {

        // The URL path must hold at least three segments: publication, issue and a numeric
        // position, with an optional fourth for the product. For "/p1/i2/5" this gives publication
        // "p1", issue "i2", position 5 and product "none", while "/p1/i2/5/x" gives product "x".
        // Fewer than three segments throw IndexOutOfBoundsException, and a non-numeric third
        // segment throws NumberFormatException.
        Uri uri = Uri.parse(item.getUrl());

        List<String> segments = uri.getPathSegments();
        String publicationId = segments.get(0);
        String issueId = segments.get(1);
        int position = Integer.parseInt(segments.get(2));

        String productId = segments.size() == 3 ? "none" : segments.get(3) ;
        boolean readable = item.isLocked();

        // Issue item, it needs a presenter to manage the actions
        IssueModel issueModel = new IssueModel(publicationId, issueId);
        issueModel.setProductId(productId);
        issueModel.setReadable(readable);
        // Every bookmarked issue is built with the DOWNLOADABLE status; its stored download state
        // is not looked up here.
        issueModel.setType(IssueStatus.DOWNLOADABLE);

        return productListView.createIssueHolder(viewType, activity, issueModel, shareListener, position, issueActions);
    }

    public ArchiveAdapter createArchiveAdapter() {
        return new ArchiveAdapter() {

            @Override
            public void prepare() {
            }

            @Override
            public RecyclerView.LayoutManager createLayoutManager() {
                // The columns and spacing come from productListView for this factory's view type.
                return productListView.createGridLayoutManager(viewType, activity);
            }

            @Override
            public int getSpanCount() {
                return 0;
            }

        };
    }
}
