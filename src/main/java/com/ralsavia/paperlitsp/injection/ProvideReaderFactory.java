/*
 * Dagger Factory for TaskRunner, fed by AppModule.provideFolioStore and so by
 * MainThreadExecutor.getInstance on every get.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideReaderFactory implements Factory<TaskRunner> {
  private final AppModule module;

  public ProvideReaderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TaskRunner get() {
    // Any null result is rejected here with NullPointerException rather than injected.
    return Preconditions.checkNotNull(
        module.provideFolioStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskRunner> create(AppModule module) {
    return new ProvideReaderFactory(module);
  }
}
