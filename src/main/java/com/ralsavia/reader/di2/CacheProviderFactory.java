/*
 * Exposes CacheHolder's CacheManager as a Dagger Factory. Each get() returns what getCache holds,
 * which is the instance fetched when the holder was built.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.cache.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheProviderFactory implements Factory<CacheManager> {
    private final CacheHolder module;

    public CacheProviderFactory(CacheHolder module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CacheManager get() {
        return provideCache();
    }

    public CacheManager provideCache() {
      // checkNotNull turns a null cache into a NullPointerException with this message.
      return Preconditions.checkNotNull(module.getCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CacheManager> create(CacheHolder module) {
        return new CacheProviderFactory(module);
    }
  }
