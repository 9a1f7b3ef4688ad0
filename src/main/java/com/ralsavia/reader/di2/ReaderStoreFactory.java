/*
 * Wraps AppModule.provideReaderStore as a Dagger Factory; each get() builds a new
 * DefaultConfigUrlProvider around the module's ReaderApplication.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.remote.config.ConfigUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderStoreFactory implements Factory<ConfigUrlProvider> {
    private final AppModule module;

    public ReaderStoreFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ConfigUrlProvider get() {
        return provideReaderStore();
    }

    public ConfigUrlProvider provideReaderStore() {
      // A null from the module throws a NullPointerException with this message instead of being
      // returned.
      return Preconditions.checkNotNull(module.provideReaderStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConfigUrlProvider> create(AppModule module) {
        return new ReaderStoreFactory(module);
    }
  }
