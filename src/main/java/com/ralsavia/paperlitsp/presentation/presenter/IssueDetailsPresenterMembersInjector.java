/*
 * Dagger members injector that fills the two @Inject fields of IssueDetailsPresenterImpl,
 * interactor and mapper, from their providers. It writes those package-private fields directly, so
 * it has to stay in the presenter's package. Each injectMembers call takes fresh values from the
 * providers, and the constructor asserts that both providers are non-null when assertions are
 * enabled.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.paperlitsp.presentation.issue.PublicationModelMapper;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class IssueDetailsPresenterMembersInjector implements MembersInjector<IssueDetailsPresenterImpl> {
    private final Provider<ContentService> interactorProvider;
    private final Provider<PublicationModelMapper> mapperProvider;

    public IssueDetailsPresenterMembersInjector(Provider<ContentService> interactorProvider,
                                                Provider<PublicationModelMapper> mapperProvider) {
        assert interactorProvider != null;
        this.interactorProvider = interactorProvider;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
    }

    public static MembersInjector<IssueDetailsPresenterImpl> create(
            Provider<ContentService> interactorProvider,
            Provider<PublicationModelMapper> mapperProvider) {
        return new IssueDetailsPresenterMembersInjector(interactorProvider, mapperProvider);
    }

    @Override
    public void injectMembers(IssueDetailsPresenterImpl instance) {
        // A null instance is rejected before either provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.interactor = interactorProvider.get();
        instance.mapper = mapperProvider.get();
    }
}
