/*
 * Binds an IssueModel into the row views held by SPViewHolder, overriding its bind steps one by
 * one. The price view drives the action button: onBindPrice binds the item with priceListener, and
 * each state the price view reports then sets a label.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.PriceStateListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;

/**
 * A row of the issue list: cover, title, description, publication name, the price (or state) of
 * the issue and an action button whose label follows that state (buy, download, read).
 */
class SPIssueViewHolder extends SPViewHolder<IssueModel> {

    /**
     * Only the state callbacks change the button; price available or unavailable leaves it as it
     * is.
     */
    private final PriceStateListener priceListener = new PriceStateListener() {
        @Override
        public void onPriceAvailable() {
        }

        @Override
        public void onPriceUnavailable() {
        }

        @Override
        public void onPurchasable(ProductPriceTextView view) {
            setActionText(R.string.sp_buy);
        }

        @Override
        public void onLoginRequired(ProductPriceTextView view) {
            setActionText(R.string.sp_login);
        }

        @Override
        public void onDownloadable(ProductPriceTextView view) {
            setActionText(R.string.sp_download);
        }

        @Override
        public void onReadable(ProductPriceTextView view) {
            setActionText(R.string.sp_read);
        }

        @Override
        public void onPurchased(ProductPriceTextView view) {
            // A purchased issue shows the same download label as a downloadable one.
            setActionText(R.string.sp_download);
        }
    };

    SPIssueViewHolder(IssueActions actions, ConfigurationView configuration, int position, View itemView, ProductListView viewStyler) {
        super(configuration, position, itemView, null, viewStyler);
    }

    private void setActionText(int textId) {
        // productActionButton may be null, and a state report then has no effect.
        if (productActionButton != null) {
            productActionButton.setText(textId);
        }
    }

    @Override
    protected void loadCover() {
        coverImageView.setImageURI(item.getCoverUri());
    }

    @Override
    protected void onBindDetails() {
        issueNameTextView.setText(item.getTitle());
        // The title view is set without a check, so it must exist; the description view is
        // optional.
        if (elementDescriptionTextView != null) {
            elementDescriptionTextView.setText(item.getDescription());
        }
    }

    @Override
    protected void bindPublicationName(boolean isInstalled) {
        // isInstalled plays no part; the publication name view, when present, shows the issue's
        // subtitle.
        if (publicationNameTextView != null) {
            publicationNameTextView.setText(item.getSubtitle());
        }
    }

    @Override
    protected void onBindPrice() {
        if (elementPriceTextView != null) {
            elementPriceTextView.bind(item, priceListener);
        }
    }

    @Override
    protected void onBindStatus() {
        // The preview button, if the row has one, gets the whole issue.
        if (previewButton != null) {
            previewButton.setIssue(item);
        }
    }

    /**
     * These empty overrides do not call the base versions, so the overlay and footer are not
     * bound.
     */
    @Override
    protected void onBindOverlay() {
    }

    @Override
    protected void onBindFooter() {
    }
}
