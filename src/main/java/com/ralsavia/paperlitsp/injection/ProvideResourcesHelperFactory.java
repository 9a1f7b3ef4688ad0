/*
 * Hands out the BitmapLoader that AppModule.provideResourcesHelper returns, with a fresh call to
 * the module on each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.util.image.BitmapLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for BitmapLoader: each get calls AppModule.provideResourcesHelper.
 */
public final class ProvideResourcesHelperFactory implements Factory<BitmapLoader> {
  private final AppModule module;

  /**
   * The assert runs only when assertions are enabled.
   */
  public ProvideResourcesHelperFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BitmapLoader get() {
    // A null from provideResourcesHelper throws NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideResourcesHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BitmapLoader> create(AppModule module) {
    return new ProvideResourcesHelperFactory(module);
  }
}
