/*
 * Fills a FeedAction's navigator and channelService fields from two Providers, the first used for
 * navigation and the second for loading issues; FeedAction needs both set before execute, since
 * execute calls each.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.interactor.IssuesLoader;
import com.ralsavia.reader.download.ShareListener;

public final class FeedActionMembersInjector implements dagger.MembersInjector<FeedAction> {
  private final javax.inject.Provider<ShareListener> navigatorProvider;

  private final javax.inject.Provider<IssuesLoader> channelServiceProvider;

  public FeedActionMembersInjector(javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<IssuesLoader> channelServiceProvider) {
    // Each provider is checked only when assertions are enabled, in the same order as the
    // constructor parameters.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert channelServiceProvider != null;
    this.channelServiceProvider = channelServiceProvider;
  }

  public static dagger.MembersInjector<FeedAction> create(
      javax.inject.Provider<ShareListener> navigatorProvider,
      javax.inject.Provider<IssuesLoader> channelServiceProvider) {
    return new FeedActionMembersInjector(navigatorProvider, channelServiceProvider);
  }

  @Override
  public void injectMembers(FeedAction instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned navigator first, then channelService, with a fresh get on every
    // injection.
    instance.navigator = navigatorProvider.get();
    instance.channelService = channelServiceProvider.get();
  }
}
