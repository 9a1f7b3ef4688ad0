/*
 * Hands out the LocalBroadcastManager that AppModule.provideBroadcastManager returns, asking the
 * module on each get; create and the constructor build the same factory.
 */
package com.ralsavia.paperlitsp.injection;

import android.support.v4.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for LocalBroadcastManager: each get calls AppModule.provideBroadcastManager.
 */
public final class ProvideBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final AppModule module;

  public ProvideBroadcastManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocalBroadcastManager get() {
    // A null from provideBroadcastManager ends in NullPointerException with this message, not a
    // null result.
    return Preconditions.checkNotNull(
        module.provideBroadcastManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalBroadcastManager> create(AppModule module) {
    return new ProvideBroadcastManagerFactory(module);
  }
}
