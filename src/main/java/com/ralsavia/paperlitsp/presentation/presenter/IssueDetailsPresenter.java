/*
 * Presenter contract for an issue detail screen: bind a view, load its data, and expose the issue
 * the view shows.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.IssueDetailView;

public interface IssueDetailsPresenter extends Presenter {
    void setView(IssueDetailView view);

    void load();

    IssueModel getIssue();
}
