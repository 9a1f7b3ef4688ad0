/*
 * Declares a task that loads one publication's issue list and reports either the loaded data or a
 * bare error.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.reader.model.IssueInfo;

import java.util.List;

public interface IssueListLoader extends Task {
    interface IssueListCallback {
        void onLoaded(final String itemId, final Edition edition, List<IssueInfo> issueInfos);
        void onError();
    }
}
