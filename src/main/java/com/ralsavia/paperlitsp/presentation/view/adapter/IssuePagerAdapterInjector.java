/*
 * Dagger members injector that sets IssuePagerAdapter.billingService from a Provider, calling it
 * once per injectMembers call.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import dagger.MembersInjector;
import com.ralsavia.billing.services.TransactionCache;
import javax.inject.Provider;

public final class IssuePagerAdapterInjector implements MembersInjector<IssuePagerAdapter> {
  private final Provider<TransactionCache> billingServiceProvider;

  public IssuePagerAdapterInjector(Provider<TransactionCache> billingServiceProvider) {
    // The assert runs only when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails on the first injection.
    assert billingServiceProvider != null;
    this.billingServiceProvider = billingServiceProvider;
  }

  public static MembersInjector<IssuePagerAdapter> create(
      Provider<TransactionCache> billingServiceProvider) {  
    return new IssuePagerAdapterInjector(billingServiceProvider);
  }

  @Override
  public void injectMembers(IssuePagerAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null target has already been rejected above, so the provider is consulted only for a real
    // instance.
    instance.billingService = billingServiceProvider.get();
  }
}
