/*
 * Extends BaseView to add or replace issues in a grid from a start position with a sort order, or
 * to clear the grid.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.IssueModel;

import java.util.List;

public interface IssueGridView extends BaseView {

    void addIssues(int startPosition, List<IssueModel> issueList, int sortOrder);

    void replaceIssues(int startPosition, List<IssueModel> issueList, int sortOrder);

    void clearGrid();

}
