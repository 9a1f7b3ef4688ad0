/*
 * Hands out the TocSelection that AppModule.provideTocSelection returns, calling the module again
 * on each get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.model.toc.selection.TocSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for TocSelection: each get calls AppModule.provideTocSelection.
 */
public final class ReaderDatabaseFactory implements Factory<TocSelection> {
  private final AppModule module;

  /**
   * The null check is an assert, so it runs only with assertions enabled.
   */
  public ReaderDatabaseFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TocSelection get() {
    // A null result throws NullPointerException with this message, so get never returns null.
    return Preconditions.checkNotNull(
        module.provideTocSelection(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TocSelection> create(AppModule module) {
    return new ReaderDatabaseFactory(module);
  }
}
