/*
 * Creates an ArticleLoaderImpl on each get from the current values of three providers: publication
 * service, background executor and main thread poster, in that constructor order.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for ArticleLoaderImpl (its constructor is package-private): a new loader on each get.
 */
public final class ArticleLoaderImplFactory implements Factory<ArticleLoaderImpl> {
  private final Provider<PublicationService> publicationServiceProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;

  /**
   * Unlike the module factories, the providers are stored without null checks, so a null provider
   * fails only when get calls it.
   */
  public ArticleLoaderImplFactory(Provider<PublicationService> publicationServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider) {
    this.publicationServiceProvider = publicationServiceProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
  }

  @Override
  public ArticleLoaderImpl get() {
    // Each call asks all three providers again, so two loaders share a dependency only if its
    // provider returns the same object both times.
    return new ArticleLoaderImpl(publicationServiceProvider.get(), backgroundExecutorProvider.get(), mainThreadPosterProvider.get());
  }

  public static Factory<ArticleLoaderImpl> create(Provider<PublicationService> publicationServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider) {
    return new ArticleLoaderImplFactory(publicationServiceProvider, backgroundExecutorProvider, mainThreadPosterProvider);
  }
}
