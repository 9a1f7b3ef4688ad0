/*
 * Dagger factory that returns AppModule.provideContext's Context on each get, calling the module
 * again every time.
 */
package com.ralsavia.paperlitsp.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for Context: each get calls AppModule.provideContext.
 */
public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // checkNotNull throws NullPointerException with this message instead of returning null.
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
