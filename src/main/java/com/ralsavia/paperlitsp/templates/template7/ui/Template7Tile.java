package com.ralsavia.paperlitsp.templates.template7.ui;

import android.app.Activity;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueActions;
import com.ralsavia.reader.download.ShareListener;

/**
 * A row or tile of the issue list; its clicks act like the template's element ones.
 */
public class Template7Tile extends Template7Item {

    public Template7Tile(Activity activity, IssueModel issue, ShareListener shareListener, IssueActions actions) {
        super(activity, issue, shareListener, actions);
    }
}
