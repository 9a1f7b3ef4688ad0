/*
 * Creates DownloadUseCaseImpl objects for dependency injection. The constructor keeps three
 * providers. Each get call reads one value from each provider and passes them to the
 * DownloadUseCaseImpl constructor as executor, poster and RalsaviaService.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DownloadUseCaseImplFactory implements Factory<DownloadUseCaseImpl> {
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;
  private final Provider<RalsaviaService> contentServiceProvider;

  public DownloadUseCaseImplFactory(Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider,
      Provider<RalsaviaService> contentServiceProvider) {
    // Null checks run only when Java assertions are enabled; without them a null provider surfaces
    // as a NullPointerException in get.
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert mainThreadPosterProvider != null;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
    assert contentServiceProvider != null;
    this.contentServiceProvider = contentServiceProvider;
  }

  @Override
  public DownloadUseCaseImpl get() {
    // No instance is cached, so two get calls build two separate objects.
    return new DownloadUseCaseImpl(backgroundExecutorProvider.get(), mainThreadPosterProvider.get(), contentServiceProvider.get());
  }

  /**
   * Static helper returning a new factory wrapped around the given providers.
   */
  public static Factory<DownloadUseCaseImpl> newProvider(Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider, Provider<RalsaviaService> contentServiceProvider) {
    return new DownloadUseCaseImplFactory(backgroundExecutorProvider, mainThreadPosterProvider, contentServiceProvider);
  }
}
