package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.issue.IssueSummaryList;

/**
 * Loads the summaries (table of contents entries) of one issue.
 */
public interface IssueRepository {
    interface Callback {
        void onLoaded(IssueSummaryList issueList);

        void onError(BillingError error);
    }

    void loadIssue(String issueId, Callback callback);
}
