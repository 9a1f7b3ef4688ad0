package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.fragment.archive.ArchiveItem;

/**
 * A row of the issue list: the issue it shows.
 */
class IssueItem implements ArchiveItem<IssueModel> {
    private final IssueModel issue;

    IssueItem(IssueModel issue) {
        this.issue = issue;
    }

    @Override
    public IssueModel getItem() {
        return issue;
    }
}
