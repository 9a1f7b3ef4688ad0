/*
 * Dagger factory for IssueLoaderImpl that stores three providers and calls each of them once per
 * get. Every call returns a new loader wired to whatever publication service, background executor
 * and main thread runner those providers give at that time.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new IssueLoaderImpl on every get().
 */
public final class IssueLoaderImplFactory implements Factory<IssueLoaderImpl> {
  private final Provider<PublicationService> publicationServiceProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;

  public IssueLoaderImplFactory(Provider<PublicationService> publicationServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider) {
    this.publicationServiceProvider = publicationServiceProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
  }

  @Override
  public IssueLoaderImpl get() {
    // The arguments follow the constructor's order: publication service, background executor, main
    // thread runner. Swapping the two executor providers would not compile, since their types
    // differ.
    return new IssueLoaderImpl(publicationServiceProvider.get(), backgroundExecutorProvider.get(), mainThreadPosterProvider.get());
  }

  public static Factory<IssueLoaderImpl> newProvider(Provider<PublicationService> publicationServiceProvider, Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider) {
    return new IssueLoaderImplFactory(publicationServiceProvider, backgroundExecutorProvider, mainThreadPosterProvider);
  }
}
