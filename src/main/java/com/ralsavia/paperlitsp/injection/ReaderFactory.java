/*
 * Hands out the AppState that AppModule.provideDisplayInfo returns, calling the module again on
 * each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.AppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for AppState: each get calls AppModule.provideDisplayInfo.
 */
public final class ReaderFactory implements Factory<AppState> {
  private final AppModule module;

  /**
   * The assert runs only when assertions are enabled.
   */
  public ReaderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppState get() {
    // A null from provideDisplayInfo throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDisplayInfo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppState> create(AppModule module) {
    return new ReaderFactory(module);
  }
}
