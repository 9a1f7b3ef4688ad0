/*
 * Declares a paged publication loader. loadArticles starts a fetch for one publication and reports
 * through ArticleCallback, whose four methods cover failure, a first load, an empty result and an
 * appended page.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.IssueInfo;

import java.util.List;

public interface ArticleLoader extends Task {
  interface ArticleCallback {
    void onError(BillingError error);
    void onLoaded(final String itemId, final Edition edition, final List<IssueInfo> issueInfos);
    void onEmpty();
    void onAppended(final String itemId, final Edition edition, List<IssueInfo> issueInfos);
  }

  void loadArticles(String publicationId, int pageCount, ArticleCallback callback);
}
