/*
 * Dagger factory for SessionData that keeps one AppModule and returns provideBillingDomain's
 * result on each get, calling the module every time.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitcore.domain.SessionData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for SessionData: each get calls AppModule.provideBillingDomain.
 */
public final class DomainRepositoryFactory implements Factory<SessionData> {
  private final AppModule module;

  public DomainRepositoryFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SessionData get() {
    // A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideBillingDomain(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionData> create(AppModule module) {
    return new DomainRepositoryFactory(module);
  }
}
