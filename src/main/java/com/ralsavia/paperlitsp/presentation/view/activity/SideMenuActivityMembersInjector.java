/*
 * Fills the injectable fields of SideMenuActivity. create() forwards to the constructor, which
 * keeps four providers. injectMembers writes five fields, because the AppConfiguration2 provider
 * is read for both configuration and appConfiguration. PPNativeHomeActivityMembersInjector begins
 * its injection with the same five assignments.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import dagger.MembersInjector;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter;
import com.ralsavia.reader.analytics.AnalyticsManager;

import javax.inject.Provider;

public final class SideMenuActivityMembersInjector implements MembersInjector<SideMenuActivity> {
  private final Provider<AppConfiguration2> configurationAndTagManagerProvider;

  private final Provider<AnalyticsManager> readerBridgeProvider;

  private final Provider<MenuPresenter> presenterProvider;

  private final Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider;

  /**
   * Each null check is an assert and is skipped when assertions are disabled. A null provider then
   * fails later, inside injectMembers.
   */
  public SideMenuActivityMembersInjector(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<MenuPresenter> presenterProvider,
      Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider) {
    assert configurationAndTagManagerProvider != null;
    this.configurationAndTagManagerProvider = configurationAndTagManagerProvider;
    assert readerBridgeProvider != null;
    this.readerBridgeProvider = readerBridgeProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert sidebarPresenterProvider != null;
    this.sidebarPresenterProvider = sidebarPresenterProvider;
  }

  /**
   * The four parameter types are distinct, so the argument order is enforced by the compiler.
   */
  public static MembersInjector<SideMenuActivity> create(
      Provider<AppConfiguration2> configurationAndTagManagerProvider,
      Provider<AnalyticsManager> readerBridgeProvider,
      Provider<MenuPresenter> presenterProvider,
      Provider<com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter> sidebarPresenterProvider) {
    return new SideMenuActivityMembersInjector(configurationAndTagManagerProvider, readerBridgeProvider, presenterProvider, sidebarPresenterProvider);
  }

  @Override
  public void injectMembers(SideMenuActivity instance) {
    // Checked first, so no provider is asked for a value when the target is null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.configuration = configurationAndTagManagerProvider.get();
    instance.analytics = readerBridgeProvider.get();
    // The MenuPresenter and SsoLoginPresenter filled here are what onCreate in SideMenuActivity
    // uses right after injection.
    instance.homePresenter = presenterProvider.get();
    instance.sidebarPresenter = sidebarPresenterProvider.get();
    // Second read of the same provider; appConfiguration matches configuration only if the
    // provider returns a shared instance.
    instance.appConfiguration = configurationAndTagManagerProvider.get();
  }
}
