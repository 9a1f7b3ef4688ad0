/*
 * Dagger Factory for WorkerThread; each get calls AppModule.provideFolio and so returns a newly
 * constructed thread, never a cached one.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.worker.WorkerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFolioFactory implements Factory<WorkerThread> {
  private final AppModule module;

  public ProvideFolioFactory(AppModule module) {
    // This check runs only with assertions on; with them off, a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public WorkerThread get() {
    return Preconditions.checkNotNull(
        module.provideFolio(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WorkerThread> create(AppModule module) {
    return new ProvideFolioFactory(module);
  }
}
