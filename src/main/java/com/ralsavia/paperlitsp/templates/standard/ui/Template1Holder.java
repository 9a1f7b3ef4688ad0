/*
 * With false for the details pane, cover and element clicks go to open, as do price and action
 * clicks. This class overrides open to start the issue at the stored page.
 */
package com.ralsavia.paperlitsp.templates.standard.ui;

import android.app.Activity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.templates.IssueItem;
import com.ralsavia.reader.download.ShareListener;

/**
 * A bookmark of an issue: a click opens the issue at the bookmarked page.
 */
public class Template1Holder extends IssueItem {

    private final int page;

    public Template1Holder(Activity activity, IssueModel issue, ShareListener shareListener, int page, IssueActions actions) {
        super(activity, issue, shareListener, actions, false);
        this.page = page;
    }

    @Override
    protected void open() {
        actions.openAtPage(issue, page);
    }
}
