/*
 * Dagger members injector that sets an SSOLoginFragment's configuration field from an
 * AppConfiguration2 provider, calling get() once per injectMembers call. create is a static
 * factory over the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SsoLoginFragmentMembersInjector implements MembersInjector<SSOLoginFragment> {
  private final Provider<AppConfiguration2> configProvider;

  public SsoLoginFragmentMembersInjector(Provider<AppConfiguration2> configProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails on the first
    // injection.
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public static MembersInjector<SSOLoginFragment> create(
      Provider<AppConfiguration2> configProvider) {
    return new SsoLoginFragmentMembersInjector(configProvider);
  }

  @Override
  public void injectMembers(SSOLoginFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.configuration = configProvider.get();
  }
}
