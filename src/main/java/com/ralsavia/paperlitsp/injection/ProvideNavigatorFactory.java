/*
 * Dagger Factory for ImageLoader. Each get takes an SPImageLoader from the injected provider and
 * returns it unchanged through AppModule.bindImageLoader, so the ImageLoader is that
 * SPImageLoader.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.paperlitsp.app.support.image.SPImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideNavigatorFactory implements Factory<ImageLoader> {
  private final AppModule module;
  /**
   * Asked anew on every get; this class holds no instance of its own.
   */
  private final Provider<SPImageLoader> provider;

  public ProvideNavigatorFactory(AppModule module, Provider<SPImageLoader> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ImageLoader get() {
    // A null from the provider ends in NullPointerException.
    return Preconditions.checkNotNull(
        module.bindImageLoader(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(AppModule module, Provider<SPImageLoader> provider) {
    return new ProvideNavigatorFactory(module, provider);
  }
}
