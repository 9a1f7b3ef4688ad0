/*
 * Creates IssuesLoaderImpl objects for dependency injection. Each get call reads the
 * RalsaviaService, background executor and main-thread poster providers once and passes the values
 * to a new IssuesLoaderImpl.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssuesLoaderImplFactory implements Factory<IssuesLoaderImpl> {
  private final Provider<RalsaviaService> contentServiceProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;

  public IssuesLoaderImplFactory(Provider<RalsaviaService> contentServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider) {
    // Null provider checks happen only when Java assertions are enabled.
    assert contentServiceProvider != null;
    this.contentServiceProvider = contentServiceProvider;
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert mainThreadPosterProvider != null;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
  }

  @Override
  public IssuesLoaderImpl get() {
    // A new loader is built every time, so loaders created by one factory share no callback or
    // issue fields.
    return new IssuesLoaderImpl(contentServiceProvider.get(), backgroundExecutorProvider.get(), mainThreadPosterProvider.get());
  }

  /**
   * Static helper returning a new factory over the same providers.
   */
  public static Factory<IssuesLoaderImpl> newProvider(Provider<RalsaviaService> contentServiceProvider, Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider) {
    return new IssuesLoaderImplFactory(contentServiceProvider, backgroundExecutorProvider, mainThreadPosterProvider);
  }
}
