/*
 * Dagger members injector that, on each injectMembers call, takes one RegistrationPresenter and
 * one ConfigurationView from its providers and assigns them to ContactUsDialogFragment's fields.
 * create is a static shorthand for the constructor with the same arguments.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenter.RegistrationPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills ContactUsDialogFragment's presenter and themeManager.
 */
public final class ContactUsDialogFragmentMembersInjector implements MembersInjector<ContactUsDialogFragment> {
  private final Provider<RegistrationPresenter> presenterProvider;
  private final Provider<ConfigurationView> themeManagerProvider;

  public ContactUsDialogFragmentMembersInjector(Provider<RegistrationPresenter> presenterProvider,
      Provider<ConfigurationView> themeManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.themeManagerProvider = themeManagerProvider;
  }

  /**
   * Arguments go straight to the constructor in the same order.
   */
  public static MembersInjector<ContactUsDialogFragment> create(Provider<RegistrationPresenter> presenterProvider,
      Provider<ConfigurationView> themeManagerProvider) {
    return new ContactUsDialogFragmentMembersInjector(presenterProvider, themeManagerProvider);
  }

  @Override
  public void injectMembers(ContactUsDialogFragment instance) {
    // A null target fails with NullPointerException before either provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    // themeManager receives the ConfigurationView, the same type the other fragments here take as
    // their configuration.
    instance.themeManager = themeManagerProvider.get();
  }
}
