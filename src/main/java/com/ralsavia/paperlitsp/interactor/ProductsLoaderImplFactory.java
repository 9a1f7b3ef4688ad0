/*
 * Creates a ProductsLoaderImpl on every get from whatever the three providers return then; its
 * static entry point is newProvider, not create.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new ProductsLoaderImpl on every get().
 */
public final class ProductsLoaderImplFactory implements Factory<ProductsLoaderImpl> {
  private final Provider<PublicationService> publicationServiceProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;

  /**
   * Providers are stored without null checks; a null one fails with NullPointerException at the
   * first get.
   */
  public ProductsLoaderImplFactory(Provider<PublicationService> publicationServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider) {
    this.publicationServiceProvider = publicationServiceProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
  }

  @Override
  public ProductsLoaderImpl get() {
    // The arguments go to the constructor in the order publication service, background executor,
    // main thread poster; since the providers are asked each time, loaders share a dependency only
    // where a provider returns the same object.
    return new ProductsLoaderImpl(publicationServiceProvider.get(), backgroundExecutorProvider.get(), mainThreadPosterProvider.get());
  }

  public static Factory<ProductsLoaderImpl> newProvider(Provider<PublicationService> publicationServiceProvider, Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider) {
    return new ProductsLoaderImplFactory(publicationServiceProvider, backgroundExecutorProvider, mainThreadPosterProvider);
  }
}
