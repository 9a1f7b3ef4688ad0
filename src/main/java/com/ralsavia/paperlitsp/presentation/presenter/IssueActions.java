/*
 * Presenter contract for acting on one issue: updating its details, showing its contents, opening
 * it, and reporting the current issue.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.model.IssueModel;

public interface IssueActions extends Presenter {
    void updateDetails(IssueModel issue);

    void showTableOfContents(IssueModel issue);

    void open(IssueModel issue);

    void openAtPage(IssueModel issue, int page);

    IssueModel getIssue();
}
