/*
 * Creates IssueListLoaderImpl objects for dependency injection from five providers. Each get call
 * takes one value from every provider and passes them by position to the IssueListLoaderImpl
 * constructor, in this order: publication service, background executor, main-thread poster, issue
 * repository and issue presenter. Nothing is cached between calls, so every loader gets its own
 * callback and publication fields.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitsp.data.presenter.IssuePresenter;
import com.ralsavia.reader.model.issue.IssueRepository;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueListLoaderImplFactory implements Factory<IssueListLoaderImpl> {
  private final Provider<PublicationService> publicationServiceProvider;
  private final Provider<TaskExecutor> backgroundExecutorProvider;
  private final Provider<TaskRunner> mainThreadPosterProvider;
  private final Provider<IssueRepository> issueStoreProvider;
  private final Provider<IssuePresenter> listServiceProvider;

  public IssueListLoaderImplFactory(Provider<PublicationService> publicationServiceProvider,
      Provider<TaskExecutor> backgroundExecutorProvider,
      Provider<TaskRunner> mainThreadPosterProvider,
      Provider<IssueRepository> issueStoreProvider,
      Provider<IssuePresenter> listServiceProvider) {
    // These assertions only run with Java assertions enabled; otherwise a null provider is
    // accepted here and fails with a NullPointerException when get is called.
    assert publicationServiceProvider != null;
    this.publicationServiceProvider = publicationServiceProvider;
    assert backgroundExecutorProvider != null;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    assert mainThreadPosterProvider != null;
    this.mainThreadPosterProvider = mainThreadPosterProvider;
    assert issueStoreProvider != null;
    this.issueStoreProvider = issueStoreProvider;
    assert listServiceProvider != null;
    this.listServiceProvider = listServiceProvider;
  }

  @Override
  public IssueListLoaderImpl get() {
    // Argument order follows the constructor signature; since all five types differ, a misordered
    // call would not compile.
    return new IssueListLoaderImpl(publicationServiceProvider.get(), backgroundExecutorProvider.get(), mainThreadPosterProvider.get(), issueStoreProvider.get(), listServiceProvider.get());
  }

  /**
   * Static helper equivalent to calling the constructor with the same five providers.
   */
  public static Factory<IssueListLoaderImpl> newProvider(Provider<PublicationService> publicationServiceProvider, Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider, Provider<IssueRepository> issueStoreProvider, Provider<IssuePresenter> listServiceProvider) {
    return new IssueListLoaderImplFactory(publicationServiceProvider, backgroundExecutorProvider, mainThreadPosterProvider, issueStoreProvider, listServiceProvider);
  }
}
