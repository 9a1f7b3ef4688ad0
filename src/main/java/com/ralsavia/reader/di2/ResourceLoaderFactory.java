/*
 * Wraps AppModule.provideResourceLoader as a Dagger Factory; each get() builds a new BitmapLoader
 * over the application's resources and assets.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.image.BitmapLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourceLoaderFactory implements Factory<BitmapLoader> {
    private final AppModule module;

    public ResourceLoaderFactory(AppModule module) {
        // This assert only runs when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    @Override
    public BitmapLoader get() {
        return provideResourceLoader();
    }

    public BitmapLoader provideResourceLoader() {
      // A null result throws a NullPointerException with this message.
      return Preconditions.checkNotNull(module.provideResourceLoader(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BitmapLoader> create(AppModule module) {
        return new ResourceLoaderFactory(module);
    }
  }
