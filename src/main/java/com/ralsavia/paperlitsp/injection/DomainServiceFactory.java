/*
 * Holds one AppModule and forwards every get to provideBillingManager with nothing cached, so the
 * module decides whether the PurchaseResult is shared.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.domain.PurchaseResult;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for PurchaseResult: each get calls AppModule.provideBillingManager.
 */
public final class DomainServiceFactory implements Factory<PurchaseResult> {
  private final AppModule module;

  public DomainServiceFactory(AppModule module) {
    // This null check depends on assertions being enabled, while Preconditions below checks the
    // result on every get.
    assert module != null;
    this.module = module;
  }

  @Override
  public PurchaseResult get() {
    return Preconditions.checkNotNull(
        module.provideBillingManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PurchaseResult> create(AppModule module) {
    return new DomainServiceFactory(module);
  }
}
