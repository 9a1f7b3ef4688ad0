/*
 * Fills LatestIssueAction's navigator, content service and article loader from three Providers.
 * The action needs contentService first, since execute starts by loading configuration through it,
 * and issueService inside that callback; each is fetched anew on every injectMembers call.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.reader.download.ShareListener;

public final class LatestIssueActionMembersInjector implements dagger.MembersInjector<LatestIssueAction> {
  private final javax.inject.Provider<ShareListener> navigatorProvider;

  private final javax.inject.Provider<ContentService> contentServiceProvider;

  private final javax.inject.Provider<ArticleLoader> issueServiceProvider;

  public LatestIssueActionMembersInjector(javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<ContentService> contentServiceProvider,
      javax.inject.Provider<ArticleLoader> issueServiceProvider) {
    // Each provider is checked by an assert that runs only with assertions enabled.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert contentServiceProvider != null;
    this.contentServiceProvider = contentServiceProvider;
    assert issueServiceProvider != null;
    this.issueServiceProvider = issueServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor, with the providers in the same order.
   */
  public static dagger.MembersInjector<LatestIssueAction> create(
      javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<ContentService> contentServiceProvider,
      javax.inject.Provider<ArticleLoader> issueServiceProvider) {
    return new LatestIssueActionMembersInjector(
        navigatorProvider, contentServiceProvider, issueServiceProvider);
  }

  @Override
  public void injectMembers(LatestIssueAction instance) {
    // A null target raises NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = navigatorProvider.get();
    instance.contentService = contentServiceProvider.get();
    instance.issueService = issueServiceProvider.get();
  }
}
