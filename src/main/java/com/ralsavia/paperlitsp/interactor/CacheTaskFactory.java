/*
 * Builds CacheTask objects for dependency injection from three providers. Each get call asks each
 * provider for one value and passes the executor, the main-thread poster and the cache manager, in
 * that order, to a new CacheTask.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;
import com.ralsavia.reader.util.cache.CacheManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CacheTaskFactory implements Factory<CacheTask> {
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;
  private final Provider<CacheManager> readerUtilsProvider;

  public CacheTaskFactory(Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider,
      Provider<CacheManager> readerUtilsProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later in get with a NullPointerException.
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert mainThreadPosterProvider != null;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
    assert readerUtilsProvider != null;
    this.readerUtilsProvider = readerUtilsProvider;
  }

  @Override
  public CacheTask get() {
    return new CacheTask(backgroundExecutorProvider.get(), mainThreadPosterProvider.get(), readerUtilsProvider.get());
  }

  /**
   * Static entry point that returns a new factory over the same three providers.
   */
  public static Factory<CacheTask> newProvider(Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider, Provider<CacheManager> readerUtilsProvider) {
    return new CacheTaskFactory(backgroundExecutorProvider, mainThreadPosterProvider, readerUtilsProvider);
  }
}
