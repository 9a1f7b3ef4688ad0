/*
 * Fills the three injectable fields of SPSignInActivity. create() forwards to the constructor,
 * which keeps the three providers. Each injectMembers call reads every provider once and assigns
 * the results directly to the activity's fields.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import dagger.MembersInjector;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.presentation.presenter.SocialLoginPresenter;
import com.ralsavia.reader.analytics.AnalyticsManager;

import javax.inject.Provider;

public final class SPSignInActivityMembersInjector implements MembersInjector<SPSignInActivity> {
  private final Provider<AppConfiguration2> configurationAndTagManagerProvider;

  private final Provider<AnalyticsManager> readerBridgeProvider;

  private final Provider<SocialLoginPresenter> accountPresenterProvider;

  /**
   * The null checks are asserts, so with assertions disabled a null provider is accepted here and
   * only fails at injection.
   */
  public SPSignInActivityMembersInjector(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<SocialLoginPresenter> accountPresenterProvider) {
    assert configurationAndTagManagerProvider != null;
    this.configurationAndTagManagerProvider = configurationAndTagManagerProvider;
    assert readerBridgeProvider != null;
    this.readerBridgeProvider = readerBridgeProvider;
    assert accountPresenterProvider != null;
    this.accountPresenterProvider = accountPresenterProvider;
  }

  /**
   * The three parameter types differ, so a misordered call does not compile.
   */
  public static MembersInjector<SPSignInActivity> create(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<SocialLoginPresenter> accountPresenterProvider) {
    return new SPSignInActivityMembersInjector(configurationAndTagManagerProvider, readerBridgeProvider, accountPresenterProvider);
  }

  @Override
  public void injectMembers(SPSignInActivity instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.configuration = configurationAndTagManagerProvider.get();
    instance.analytics = readerBridgeProvider.get();
    // The SocialLoginPresenter provider fills the field presenter.
    instance.presenter = accountPresenterProvider.get();
  }
}
