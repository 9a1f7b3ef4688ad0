package com.ralsavia.paperlitsp.templates.template7.ui;

import android.app.Activity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.templates.IssueItem;
import com.ralsavia.reader.download.ShareListener;

/**
 * An issue element of templates 7 and 8: a click shows the issue in the details pane.
 */
public class Template7Item extends IssueItem {

    public Template7Item(Activity activity, IssueModel issue, ShareListener shareListener, IssueActions actions) {
        super(activity, issue, shareListener, actions, true);
    }
}
