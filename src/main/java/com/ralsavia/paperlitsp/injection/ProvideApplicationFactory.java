/*
 * Dagger Factory that hands out the SPApplication held by an AppModule, calling getApplication on
 * each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.SPApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideApplicationFactory implements Factory<SPApplication> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    // The assert runs only when Java assertions are enabled, so otherwise a null module surfaces
    // at the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public SPApplication get() {
    return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SPApplication> create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }
}
