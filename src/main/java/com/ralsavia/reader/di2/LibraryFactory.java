/*
 * Wraps AppModule.provideLibrary as a Dagger Factory; each get() returns a new DefaultReaderConfig
 * typed as ReaderConfig.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.model.ReaderConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibraryFactory implements Factory<ReaderConfig> {
    private final AppModule module;

    public LibraryFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ReaderConfig get() {
        return provideLibrary();
    }

    public ReaderConfig provideLibrary() {
      // checkNotNull throws NullPointerException with this message if the module ever returns
      // null.
      return Preconditions.checkNotNull(module.provideLibrary(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReaderConfig> create(AppModule module) {
        return new LibraryFactory(module);
    }
  }
