/*
 * Wraps AppModule.provideFileStore as a Dagger Factory; each get() returns a new
 * DefaultMenuProvider typed as MenuProvider.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.image.MenuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileStoreFactory implements Factory<MenuProvider> {
    private final AppModule module;

    public FileStoreFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public MenuProvider get() {
        return provideFileStore();
    }

    public MenuProvider provideFileStore() {
      // If the module returns null, this throws a NullPointerException with the message instead of
      // passing null to the injection site.
      return Preconditions.checkNotNull(module.provideFileStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MenuProvider> create(AppModule module) {
        return new FileStoreFactory(module);
    }
  }
