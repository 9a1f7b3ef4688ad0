/*
 * Wraps AppModule.provideStorage as a Dagger Factory; each get() returns a new
 * AuthorizationProcedure typed as AuthorizationHandler.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.util.AuthorizationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageProviderFactory implements Factory<AuthorizationHandler> {
    private final AppModule module;

    public StorageProviderFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AuthorizationHandler get() {
        return provideStorage();
    }

    public AuthorizationHandler provideStorage() {
      // A null from the module throws NullPointerException with this message rather than reaching
      // the caller.
      return Preconditions.checkNotNull(module.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AuthorizationHandler> create(AppModule module) {
        return new StorageProviderFactory(module);
    }
  }
