/*
 * Declares a task that loads the account's issue list and reports a BillingError, a non-empty
 * IssueList or an empty result.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.BillingError;

public interface IssuesLoader extends Task {
    interface IssuesCallback {
        void onError(BillingError error);
        void onLoaded(IssueList issues);
        void onEmpty();
    }

    void loadIssues(IssuesCallback callback, boolean fullLoad);
}
