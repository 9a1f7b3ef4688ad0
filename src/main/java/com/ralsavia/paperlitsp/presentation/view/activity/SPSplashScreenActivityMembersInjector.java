/*
 * Fills the injectable fields of SPSplashScreenActivity from four providers. create() forwards to
 * the constructor. injectMembers reads the providers and writes five fields, because the
 * AppConfiguration2 provider serves both configuration and appConfiguration.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import dagger.MembersInjector;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationUpdater;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.analytics.AnalyticsManager;

import javax.inject.Provider;

public final class SPSplashScreenActivityMembersInjector implements MembersInjector<SPSplashScreenActivity> {
  private final Provider<AppConfiguration2> configurationAndTagManagerProvider;

  private final Provider<AnalyticsManager> readerBridgeProvider;

  private final Provider<ConfigurationUpdater> appSettingsProvider;

  /**
   * Supplies the AppState that is stored in bundleStore.
   */
  private final Provider<AppState> splashPolicyProvider;

  /**
   * The asserts only take effect when assertions are enabled. A null provider otherwise surfaces
   * as a failure during injectMembers.
   */
  public SPSplashScreenActivityMembersInjector(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<ConfigurationUpdater> appSettingsProvider,
      Provider<AppState> splashPolicyProvider) {
    assert configurationAndTagManagerProvider != null;
    this.configurationAndTagManagerProvider = configurationAndTagManagerProvider;
    assert readerBridgeProvider != null;
    this.readerBridgeProvider = readerBridgeProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert splashPolicyProvider != null;
    this.splashPolicyProvider = splashPolicyProvider;
  }

  public static MembersInjector<SPSplashScreenActivity> create(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<ConfigurationUpdater> appSettingsProvider,
      Provider<AppState> splashPolicyProvider) {
    return new SPSplashScreenActivityMembersInjector(configurationAndTagManagerProvider, readerBridgeProvider, appSettingsProvider, splashPolicyProvider);
  }

  @Override
  public void injectMembers(SPSplashScreenActivity instance) {
    // Fails before any provider is read, so a null target triggers no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.configuration = configurationAndTagManagerProvider.get();
    instance.analytics = readerBridgeProvider.get();
    // The ConfigurationUpdater is stored in configLoader.
    instance.configLoader = appSettingsProvider.get();
    instance.bundleStore = splashPolicyProvider.get();
    // A second get() on the first provider, so whether this matches configuration depends on that
    // provider's scope.
    instance.appConfiguration = configurationAndTagManagerProvider.get();
  }
}
