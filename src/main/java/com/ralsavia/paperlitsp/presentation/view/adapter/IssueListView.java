/*
 * Operations the issue screens call on their list or pager adapter: swapping issues, marking
 * archived ones, highlighting the active issue and releasing holders.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

public interface IssueListView extends AdapterLifecycle{


    void setActiveIssue(String publicationCode, String activeIssueTag);

    /**
     * Implementations replace the list only when it differs; replaceIssues always replaces it.
     */
    void updateIssues(List<IssueModel> issues);

    void markIssueArchived(String issueCode, String publicationCode);

    void replaceIssues(List<IssueModel> issues);

    void queueArchivedIssues(List<PPIssue> ppIssueList);


    void releaseHolders();

    /** Drops the loading row that a refresh added at the end. */
    void onRefreshCompleted();
}
