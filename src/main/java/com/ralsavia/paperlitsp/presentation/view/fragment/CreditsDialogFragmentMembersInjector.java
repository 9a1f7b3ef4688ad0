/*
 * Dagger members injector that keeps three providers and, on each injectMembers call, takes one
 * value from each for a CreditsDialogFragment: a BitmapLoader, an AppConfiguration2 and a
 * ConfigurationView. create is a static shorthand for the constructor.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.util.image.BitmapLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills CreditsDialogFragment's logoProvider, appConfiguration and themeManager.
 */
public final class CreditsDialogFragmentMembersInjector implements MembersInjector<CreditsDialogFragment> {
  private final Provider<BitmapLoader> logoProviderProvider;
  private final Provider<AppConfiguration2> appConfigurationProvider;
  private final Provider<ConfigurationView> themeManagerProvider;

  /**
   * Providers are given in the order their fields are filled.
   */
  public CreditsDialogFragmentMembersInjector(Provider<BitmapLoader> logoProviderProvider,
      Provider<AppConfiguration2> appConfigurationProvider, Provider<ConfigurationView> themeManagerProvider) {
    this.logoProviderProvider = logoProviderProvider;
    this.appConfigurationProvider = appConfigurationProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  public static MembersInjector<CreditsDialogFragment> create(Provider<BitmapLoader> logoProviderProvider,
      Provider<AppConfiguration2> appConfigurationProvider, Provider<ConfigurationView> themeManagerProvider) {
    return new CreditsDialogFragmentMembersInjector(logoProviderProvider, appConfigurationProvider,
        themeManagerProvider);
  }

  @Override
  public void injectMembers(CreditsDialogFragment instance) {
    // A null target fails with NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in this order, one get() per provider; a throwing provider leaves the earlier
    // fields set and the later ones unchanged.
    instance.logoProvider = logoProviderProvider.get();
    instance.appConfiguration = appConfigurationProvider.get();
    instance.themeManager = themeManagerProvider.get();
  }
}
