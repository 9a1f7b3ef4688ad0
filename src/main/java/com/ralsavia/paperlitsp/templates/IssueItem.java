package com.ralsavia.paperlitsp.templates;

import android.app.Activity;
import android.view.View;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;

/**
 * The clicks on one issue element of a template. Templates with a details pane show the issue
 * there on a cover or element click; the others open it. Price and action buttons open the issue
 * (or buy it), the TOC button shows its table of contents.
 */
public abstract class IssueItem implements ArchiveItemClickListener {

    protected final IssueModel issue;
    protected final IssueActions actions;
    private final boolean showsDetails;

    protected IssueItem(Activity activity, IssueModel issue, ShareListener shareListener, IssueActions actions,
                        boolean showsDetails) {
        this.issue = issue;
        this.actions = actions;
        this.showsDetails = showsDetails;
    }

    protected void select() {
        if (showsDetails) {
            actions.updateDetails(issue);
        } else {
            open();
        }
    }

    protected void open() {
        actions.open(issue);
    }

    @Override
    public void onCoverClick(View v) {
        select();
    }

    @Override
    public void onItemClick(View v) {
        select();
    }

    @Override
    public void onPriceClick(View v) {
        open();
    }

    @Override
    public void onActionButtonClick(View v) {
        open();
    }

    @Override
    public void onTocClick(View v) {
        actions.showTableOfContents(issue);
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
}
