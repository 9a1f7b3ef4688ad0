package com.ralsavia.paperlitsp.templates.template4.ui;

import android.app.Activity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.templates.standard.ui.Template1Holder;
import com.ralsavia.reader.download.ShareListener;

/**
 * A bookmark of template 4: a click opens the issue at the bookmarked page.
 */
public class Template4Holder extends Template1Holder {

    public Template4Holder(Activity activity, IssueModel issue, ShareListener shareListener, int page, IssueActions actions) {
        super(activity, issue, shareListener, page, actions);
    }
}
