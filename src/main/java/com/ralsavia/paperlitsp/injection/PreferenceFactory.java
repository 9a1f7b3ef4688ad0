/*
 * Hands out the CacheManager that AppModule.provideNetworkHelper returns, asking the module anew
 * on each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.util.cache.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for CacheManager: each get calls AppModule.provideNetworkHelper.
 */
public final class PreferenceFactory implements Factory<CacheManager> {
  private final AppModule module;

  /**
   * The assert runs only when assertions are enabled.
   */
  public PreferenceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CacheManager get() {
    // A null from provideNetworkHelper throws NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNull(
        module.provideNetworkHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(AppModule module) {
    return new PreferenceFactory(module);
  }
}
