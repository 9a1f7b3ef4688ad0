/*
 * Dagger Factory for TaskExecutor; each get returns the result of AppModule.provideFolioDocument,
 * which comes from AndroidThreadPool.getInstance.
 */
package com.ralsavia.paperlitsp.injection;

import com.ralsavia.reader.worker.TaskExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLoaderFactory implements Factory<TaskExecutor> {
  private final AppModule module;

  public ProvideLoaderFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TaskExecutor get() {
    // The NullPointerException from checkNotNull guards against that accessor returning null.
    return Preconditions.checkNotNull(
        module.provideFolioDocument(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskExecutor> create(AppModule module) {
    return new ProvideLoaderFactory(module);
  }
}
