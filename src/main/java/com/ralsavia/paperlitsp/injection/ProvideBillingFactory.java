/*
 * Dagger Factory for BillingManager that calls AppModule.provideBilling, and so
 * BillingManagerFactory.create, on every get, with no caching of its own.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.billing.BillingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideBillingFactory implements Factory<BillingManager> {
  private final AppModule module;

  public ProvideBillingFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BillingManager get() {
    // A null manager is rejected with NullPointerException rather than injected.
    return Preconditions.checkNotNull(
        module.provideBilling(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingManager> create(AppModule module) {
    return new ProvideBillingFactory(module);
  }
}
