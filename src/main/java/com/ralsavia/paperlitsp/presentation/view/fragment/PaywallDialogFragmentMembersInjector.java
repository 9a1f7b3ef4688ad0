/*
 * Stores six providers and, when injectMembers runs, assigns one value from each to a
 * PaywallDialogFragment field. Nothing is resolved at construction, and each injection calls every
 * provider exactly once, in field order. The fragment ends up holding three presenter types
 * (config, purchase and restore), a ShareListener, a ConfigurationView and an SsoButtonHelperBase.
 * All six provider types differ, so argument order is checked by the compiler.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.view.action.SsoButtonHelperBase;
import com.ralsavia.paperlitsp.presentation.presenter.ConfigPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.PurchasePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.RestorePurchasesPresenter;
import com.ralsavia.reader.download.ShareListener;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills PaywallDialogFragment's six @Inject fields.
 */
public final class PaywallDialogFragmentMembersInjector implements MembersInjector<PaywallDialogFragment> {
  private final Provider<ShareListener> shareListenerProvider;
  private final Provider<ConfigurationView> configurationViewProvider;
  /**
   * The three presenter providers are distinct types, so no presenter can land in another
   * presenter's field.
   */
  private final Provider<ConfigPresenter> configPresenterProvider;
  private final Provider<PurchasePresenter> purchasePresenterProvider;
  private final Provider<RestorePurchasesPresenter> restorePurchasesPresenterProvider;
  private final Provider<SsoButtonHelperBase> ssoButtonHelperProvider;

  public PaywallDialogFragmentMembersInjector(Provider<ShareListener> shareListenerProvider,
      Provider<ConfigurationView> configurationViewProvider, Provider<ConfigPresenter> configPresenterProvider,
      Provider<PurchasePresenter> purchasePresenterProvider,
      Provider<RestorePurchasesPresenter> restorePurchasesPresenterProvider,
      Provider<SsoButtonHelperBase> ssoButtonHelperProvider) {
    this.shareListenerProvider = shareListenerProvider;
    this.configurationViewProvider = configurationViewProvider;
    this.configPresenterProvider = configPresenterProvider;
    this.purchasePresenterProvider = purchasePresenterProvider;
    this.restorePurchasesPresenterProvider = restorePurchasesPresenterProvider;
    this.ssoButtonHelperProvider = ssoButtonHelperProvider;
  }

  /**
   * Static factory that only forwards to the constructor; every call yields a separate injector
   * holding the same providers.
   */
  public static MembersInjector<PaywallDialogFragment> create(Provider<ShareListener> shareListenerProvider,
      Provider<ConfigurationView> configurationViewProvider, Provider<ConfigPresenter> configPresenterProvider,
      Provider<PurchasePresenter> purchasePresenterProvider,
      Provider<RestorePurchasesPresenter> restorePurchasesPresenterProvider,
      Provider<SsoButtonHelperBase> ssoButtonHelperProvider) {
    return new PaywallDialogFragmentMembersInjector(shareListenerProvider, configurationViewProvider,
        configPresenterProvider, purchasePresenterProvider, restorePurchasesPresenterProvider, ssoButtonHelperProvider);
  }

  @Override
  public void injectMembers(PaywallDialogFragment instance) {
    // Stops before any provider is called, so a null target creates no presenters.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field writes require these fields to be non-private in the fragment. No value is
    // null-checked, so a provider returning null leaves that field null.
    instance.shareListener = shareListenerProvider.get();
    instance.configurationView = configurationViewProvider.get();
    instance.configPresenter = configPresenterProvider.get();
    instance.purchasePresenter = purchasePresenterProvider.get();
    instance.restorePurchasesPresenter = restorePurchasesPresenterProvider.get();
    // Last in order: if any earlier get throws, this field stays unset while the preceding ones
    // are already filled.
    instance.ssoButtonHelper = ssoButtonHelperProvider.get();
  }
}
