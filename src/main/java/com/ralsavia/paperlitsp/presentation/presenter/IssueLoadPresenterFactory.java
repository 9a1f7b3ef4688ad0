/*
 * Dagger factory that creates a new IssueLoadPresenter on each get(), taking an IssueLoader and a
 * PublicationModelMapper from the providers at that moment.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.issue.PublicationModelMapper;

import javax.inject.Provider;

public final class IssueLoadPresenterFactory implements dagger.internal.Factory<IssueLoadPresenter> {
    private final Provider<IssueLoader> loaderProvider;

    private final Provider<PublicationModelMapper> mapperProvider;

    public IssueLoadPresenterFactory(Provider<IssueLoader> loaderProvider,
                                     Provider<PublicationModelMapper> mapperProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider surfaces when
        // get() calls it.
        assert loaderProvider != null;
        this.loaderProvider = loaderProvider;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public IssueLoadPresenter get() {
        return new IssueLoadPresenter(
                loaderProvider.get(),
                mapperProvider.get());
    }

    public static dagger.internal.Factory<IssueLoadPresenter> create(Provider<IssueLoader> loaderProvider,
                                                     Provider<PublicationModelMapper> mapperProvider) {
        // Returns the same factory the constructor builds, typed as the Dagger Factory interface.
        return new IssueLoadPresenterFactory(loaderProvider, mapperProvider);
    }
}
