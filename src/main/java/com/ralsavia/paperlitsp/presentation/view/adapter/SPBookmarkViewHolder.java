/*
 * Shows a bookmarked page as a list row. It reuses the SPViewHolder layout and bind flow, hides
 * the action button and leaves details, status, price, overlay and footer empty. The base bind
 * stores the TocEntry and runs the cover and publication-name hooks. This class then fills the
 * page label and the issue name. The cover is decoded from a local file path. The publication name
 * is looked up through the IssuePresenter using the first segment of the entry's URL path.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.issue.IssueConverter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.fragment.archive.ArchiveItem;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.fragment.archive.selection.SelectionModeListener;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.view.PPTextView;

import java.io.File;

/**
 * This class is the view holder for a bookmarked page
 */
public class SPBookmarkViewHolder extends SPViewHolder<TocEntry> {

    @BindView(R.id.issue_list_element_page_number)
    PPTextView elementPageNumberTextView;

    /**
     * Read only in bindPublicationName. It is assigned after the base constructor returns, so
     * overrides called from that constructor (applyStyles, styleActionButton) must not use it.
     */
    private IssuePresenter publicationNameResolver;

    public SPBookmarkViewHolder(ConfigurationView configuration, IssuePresenter publicationNameResolver, int position, View itemView, IssueConverter presenter, ProductListView viewStyler) {
        super(configuration, position, itemView, presenter, viewStyler);
        this.publicationNameResolver = publicationNameResolver;
    }

    @Override
    protected void applyStyles() {
        super.applyStyles();

        viewStyler.applyTextStyle(position, context, configuration, elementPageNumberTextView);
    }

    @Override
    protected void styleActionButton() {
        // Reached only when the layout has an action button, because the base applyConfiguration
        // checks for it first; bookmark rows never show the button.
        productActionButton.setVisibility(View.GONE);
    }

    @Override
    public void bind(ArchiveItem<TocEntry> p, int position, boolean isChecked, SelectionModeListener clickPositionListener, ArchiveItemClickListener listener) {
        super.bind(p, position, isChecked, clickPositionListener, listener);

        // The page number view is optional in the layout, so it is filled only when it was found.
        if (elementPageNumberTextView != null) {
            elementPageNumberTextView.setVisibility(View.VISIBLE);
            elementPageNumberTextView.setText(item.getLabel());
        }

        issueNameTextView.setText(item.getIssueName());
    }

    //region Protected Methods
    @Override
    protected void loadCover() {
        // Cleared first so a recycled row never keeps the previous entry's image when the path is
        // null, the file is missing or decoding runs out of memory.
        coverImageView.setImageBitmap(null);
        String path = item.getImageUri();
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    coverImageView.setImageBitmap(bitmap);
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }
        }
    }

    @Override
    protected void bindPublicationName(boolean isInstalled) {
        if (publicationNameTextView != null) {
            // Splitting a path that starts with a slash yields an empty first element, so paths[1]
            // is the first path segment: the path /pub42/issue7 gives pub42.
            String[] paths = Uri.parse(item.getUrl()).getPath().split("/");
            String publicationId = paths[1];
            String publicationName = publicationNameResolver.lookupPublicationId(publicationId);
            publicationNameTextView.setText(publicationName);
        }
    }

    /**
     * Left empty because bookmark rows show no details; the status, price, overlay and footer
     * hooks below are empty in the same way.
     */
    @Override
    protected void onBindDetails() {
    }

    @Override
    protected void onBindStatus() {
    }

    @Override
    protected void onBindPrice() {
    }

    @Override
    protected void onBindOverlay() {
    }

    @Override
    protected void onBindFooter() {
    }
    //endregion
}
