/*
 * Dagger factory for ReaderConfig that keeps the AppModule and returns bindModelRepository's
 * result on every get. It caches nothing, so each call reaches the module again.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.model.ReaderConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ReaderConfig: each get calls AppModule.bindModelRepository.
 */
public final class ArchiveFactory implements Factory<ReaderConfig> {
  private final AppModule module;

  public ArchiveFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ReaderConfig get() {
    // A null from the module becomes a NullPointerException here, at get time, rather than later
    // in the caller.
    return Preconditions.checkNotNull(
        module.bindModelRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReaderConfig> create(AppModule module) {
    return new ArchiveFactory(module);
  }
}
