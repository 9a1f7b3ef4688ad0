/*
 * Dagger Factory for LocalStore; each get calls AppModule.provideCache, which builds a new
 * SPLocalStore over the application context.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.service.LocalStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStoreFactory implements Factory<LocalStore> {
  private final AppModule module;

  public ProvideStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocalStore get() {
    // Null from the module is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalStore> create(AppModule module) {
    return new ProvideStoreFactory(module);
  }
}
