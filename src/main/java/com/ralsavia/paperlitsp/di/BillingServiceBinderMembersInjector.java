/*
 * Sets BillingServiceBinder.licenseManager from its provider. The assignment happens when the
 * binder's constructor calls FragmentInjector.inject, which is before bind can hand the value to
 * the billing service.
 */
package com.ralsavia.paperlitsp.di;

import com.ralsavia.paperlitcore.api.RalsaviaService;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BillingServiceBinderMembersInjector implements MembersInjector<BillingServiceBinder> {
  private final Provider<RalsaviaService> licenseManagerProvider;

  public BillingServiceBinderMembersInjector(Provider<RalsaviaService> licenseManagerProvider) {
    assert licenseManagerProvider != null;
    this.licenseManagerProvider = licenseManagerProvider;
  }

  public static MembersInjector<BillingServiceBinder> create(Provider<RalsaviaService> licenseManagerProvider) {
    return new BillingServiceBinderMembersInjector(licenseManagerProvider);
  }

  @Override
  public void injectMembers(BillingServiceBinder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so any sharing of the value depends on how the
    // provider is scoped.
    instance.licenseManager = licenseManagerProvider.get();
  }
}
