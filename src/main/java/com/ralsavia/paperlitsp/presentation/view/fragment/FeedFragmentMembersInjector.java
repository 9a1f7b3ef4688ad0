/*
 * Builds an injector from three providers and, on each injectMembers call, pulls one value from
 * each and writes it straight into the fragment's navigator, presenter and configuration fields.
 * The constructor and create only store the providers, so nothing is resolved until injection
 * runs.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueFeedPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills FeedFragment's navigator, presenter and configuration; each injection takes a new presenter.
 */
public final class FeedFragmentMembersInjector implements MembersInjector<FeedFragment> {
  private final Provider<NativeHomeView> navigatorProvider;
  private final Provider<IssueFeedPresenter> presenterProvider;
  private final Provider<AppConfiguration2> configurationProvider;

  public FeedFragmentMembersInjector(Provider<NativeHomeView> navigatorProvider,
      Provider<IssueFeedPresenter> presenterProvider, Provider<AppConfiguration2> configurationProvider) {
    this.navigatorProvider = navigatorProvider;
    this.presenterProvider = presenterProvider;
    this.configurationProvider = configurationProvider;
  }

  public static MembersInjector<FeedFragment> create(Provider<NativeHomeView> navigatorProvider,
      Provider<IssueFeedPresenter> presenterProvider, Provider<AppConfiguration2> configurationProvider) {
    return new FeedFragmentMembersInjector(navigatorProvider, presenterProvider, configurationProvider);
  }

  @Override
  public void injectMembers(FeedFragment instance) {
    // A null target fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one after another; if a get throws, the earlier fields stay set and the later
    // ones stay unset.
    instance.navigator = navigatorProvider.get();
    instance.presenter = presenterProvider.get();
    instance.configuration = configurationProvider.get();
  }
}
