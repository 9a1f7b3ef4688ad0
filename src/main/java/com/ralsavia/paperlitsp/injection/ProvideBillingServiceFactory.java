/*
 * Dagger Factory for TransactionCache. Each get first obtains a BillingManager from the injected
 * provider, then passes it to AppModule.provideBillingServices, which calls
 * TransactionCache.getInstance with it.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.billing.BillingManager;
import com.ralsavia.billing.services.TransactionCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideBillingServiceFactory implements Factory<TransactionCache> {
  private final AppModule module;
  /**
   * Asked once per get, so whether the manager is shared depends on that provider's scoping, not
   * on this class.
   */
  private final Provider<BillingManager> provider;

  public ProvideBillingServiceFactory(AppModule module, Provider<BillingManager> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public TransactionCache get() {
    return Preconditions.checkNotNull(
        module.provideBillingServices(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TransactionCache> create(AppModule module, Provider<BillingManager> provider) {
    return new ProvideBillingServiceFactory(module, provider);
  }
}
