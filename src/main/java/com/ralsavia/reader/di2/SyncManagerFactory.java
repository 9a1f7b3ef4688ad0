/*
 * Wraps AppModule.provideSyncManager as a Dagger Factory and returns the ShareListener from the
 * navigator provider given to setNavigation.
 */
package com.ralsavia.reader.di2;

import com.ralsavia.reader.download.ShareListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncManagerFactory implements Factory<ShareListener> {
    private final AppModule module;

    public SyncManagerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ShareListener get() {
        return provideSyncManager();
    }

    public ShareListener provideSyncManager() {
      // Throws NullPointerException if setNavigation was not called first, and throws with this
      // message if the provider returns null.
      return Preconditions.checkNotNull(module.provideSyncManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ShareListener> create(AppModule module) {
        return new SyncManagerFactory(module);
    }
  }
