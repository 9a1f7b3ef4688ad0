package com.ralsavia.paperlitsp.templates.template5.ui;

import android.app.Activity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.paperlitsp.templates.IssueItem;
import com.ralsavia.reader.download.ShareListener;

/**
 * An issue element of template 5, which has no details pane: a click opens the issue.
 */
public class Template5Item extends IssueItem {

    public Template5Item(Activity activity, IssueModel issue, ShareListener shareListener, IssueActions actions) {
        super(activity, issue, shareListener, actions, false);
    }
}
