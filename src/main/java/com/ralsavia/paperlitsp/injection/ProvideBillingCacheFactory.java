/*
 * Dagger Factory for BillingAdapter; every get calls AppModule.provideBillingAdapter, which asks
 * BillingAdapter.getInstance with the application context.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.billing.adapter.BillingAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideBillingCacheFactory implements Factory<BillingAdapter> {
  private final AppModule module;

  public ProvideBillingCacheFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BillingAdapter get() {
    // A null adapter from the module is turned into a NullPointerException carrying the message
    // below instead of being injected.
    return Preconditions.checkNotNull(
        module.provideBillingAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BillingAdapter> create(AppModule module) {
    return new ProvideBillingCacheFactory(module);
  }
}
