/*
 * Holds six providers and, on injectMembers, writes one value from each into
 * NewstandTabbedContainerFragment. The constructor and create store providers only, so no
 * dependency is resolved until injection. Each call to injectMembers asks every provider again,
 * once each, in the order the fields are declared. The six provider types are all different, so
 * the compiler catches any misordered constructor argument.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills NewstandTabbedContainerFragment's fields and those of BaseFragment2 (reader).
 */
public final class NewstandTabbedContainerFragmentMembersInjector implements MembersInjector<NewstandTabbedContainerFragment> {
  /**
   * Feeds the fragment's reader field, which is typed ShareListener.
   */
  private final Provider<ShareListener> readerProvider;
  private final Provider<ProductListView> layoutHelperProvider;
  private final Provider<IssueDetailsPresenter> presenterProvider;
  private final Provider<ConfigurationView> themeManagerProvider;
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;
  private final Provider<AppConfiguration2> appConfigurationProvider;

  public NewstandTabbedContainerFragmentMembersInjector(Provider<ShareListener> readerProvider,
      Provider<ProductListView> layoutHelperProvider, Provider<IssueDetailsPresenter> presenterProvider,
      Provider<ConfigurationView> themeManagerProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<AppConfiguration2> appConfigurationProvider) {
    this.readerProvider = readerProvider;
    this.layoutHelperProvider = layoutHelperProvider;
    this.presenterProvider = presenterProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.appConfigurationProvider = appConfigurationProvider;
  }

  /**
   * Static factory that only forwards to the constructor and returns a new injector each time.
   */
  public static MembersInjector<NewstandTabbedContainerFragment> create(Provider<ShareListener> readerProvider,
      Provider<ProductListView> layoutHelperProvider, Provider<IssueDetailsPresenter> presenterProvider,
      Provider<ConfigurationView> themeManagerProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<AppConfiguration2> appConfigurationProvider) {
    return new NewstandTabbedContainerFragmentMembersInjector(readerProvider, layoutHelperProvider, presenterProvider,
        themeManagerProvider, localBroadcastManagerProvider, appConfigurationProvider);
  }

  @Override
  public void injectMembers(NewstandTabbedContainerFragment instance) {
    // A null target is rejected before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base-class field is written first. The order matters only when a get throws, because
    // that leaves every later field unset.
    instance.reader = readerProvider.get();
    instance.layoutHelper = layoutHelperProvider.get();
    instance.presenter = presenterProvider.get();
    instance.themeManager = themeManagerProvider.get();
    // The LocalBroadcastManager comes from the provider rather than from
    // LocalBroadcastManager.getInstance, so a test graph can supply its own.
    instance.localBroadcastManager = localBroadcastManagerProvider.get();
    instance.appConfiguration = appConfigurationProvider.get();
  }
}
