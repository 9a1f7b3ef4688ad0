/*
 * Extends BaseView with displaying a list of issue summaries.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.IssueSummaryModel;

import java.util.List;

public interface IssueListView extends BaseView {

    void showIssueList(List<IssueSummaryModel> issueList);

}
