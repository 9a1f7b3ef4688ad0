/*
 * Dagger factory that builds a new IssueListPresenter on each get() call, taking a repository and
 * an item mapper from their providers at that moment.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.IssueRepository;
import com.ralsavia.paperlitsp.presentation.issue.IssueItemMapper;

import javax.inject.Provider;

public final class IssueListPresenterFactory implements dagger.internal.Factory<IssueListPresenter> {
    private final Provider<IssueRepository> issueRepositoryProvider;

    private final Provider<IssueItemMapper> issueListMapperProvider;

    public IssueListPresenterFactory(Provider<IssueRepository> issueRepositoryProvider,
                                     Provider<IssueItemMapper> issueListMapperProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // accepted here and fails later in get().
        assert issueRepositoryProvider != null;
        this.issueRepositoryProvider = issueRepositoryProvider;
        assert issueListMapperProvider != null;
        this.issueListMapperProvider = issueListMapperProvider;
    }

    @Override
    public IssueListPresenter get() {
        return new IssueListPresenter(
                issueRepositoryProvider.get(),
                issueListMapperProvider.get());
    }

    public static dagger.internal.Factory<IssueListPresenter> create(Provider<IssueRepository> issueRepositoryProvider,
                                                     Provider<IssueItemMapper> issueListMapperProvider) {
        // Static entry point that returns the same factory as the constructor, typed as the Dagger
        // Factory interface.
        return new IssueListPresenterFactory(issueRepositoryProvider, issueListMapperProvider);
    }
}
