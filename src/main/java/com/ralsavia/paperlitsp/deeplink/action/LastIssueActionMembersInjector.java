/*
 * Supplies LastIssueAction with its navigator, app configuration, content service and article
 * loader, each pulled from a separate Provider. The configuration matters most: LastIssueAction
 * reads its newsstand settings to choose between reopening a stored issue and opening the latest
 * one. Providers are fixed at construction, and injectMembers can run any number of times, asking
 * every provider again on each call.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.reader.download.ShareListener;

public final class LastIssueActionMembersInjector implements dagger.MembersInjector<LastIssueAction> {
  private final javax.inject.Provider<ShareListener> navigatorProvider;

  private final javax.inject.Provider<AppConfiguration2> configurationProvider;

  private final javax.inject.Provider<ContentService> contentServiceProvider;

  private final javax.inject.Provider<ArticleLoader> issueServiceProvider;

  public LastIssueActionMembersInjector(javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<AppConfiguration2> configurationProvider,
      javax.inject.Provider<ContentService> contentServiceProvider,
      javax.inject.Provider<ArticleLoader> issueServiceProvider) {
    // Null checks here are Java asserts, active only with assertions enabled; without them a null
    // provider surfaces as a NullPointerException at the first injection.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
    assert contentServiceProvider != null;
    this.contentServiceProvider = contentServiceProvider;
    assert issueServiceProvider != null;
    this.issueServiceProvider = issueServiceProvider;
  }

  public static dagger.MembersInjector<LastIssueAction> create(
      javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<AppConfiguration2> configurationProvider,
      javax.inject.Provider<ContentService> contentServiceProvider,
      javax.inject.Provider<ArticleLoader> issueServiceProvider) {
    return new LastIssueActionMembersInjector(
        navigatorProvider, configurationProvider, contentServiceProvider, issueServiceProvider);
  }

  @Override
  public void injectMembers(LastIssueAction instance) {
    // Rejecting a null target first keeps any provider from being queried for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = navigatorProvider.get();
    // The configuration must be set before execute, because both hasCurrentIssue and openIssueRead
    // go through it.
    instance.configuration = configurationProvider.get();
    instance.contentService = contentServiceProvider.get();
    instance.issueService = issueServiceProvider.get();
  }
}
