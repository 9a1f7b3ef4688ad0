/*
 * Builds a new IssuePresenter on each get from the values the api and TokenStore providers return
 * at that moment.
 */
package com.ralsavia.paperlitsp.data.presenter;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitsp.domain.interactor.TokenStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssuePresenterFactory implements Factory<IssuePresenter> {
    private final Provider<RalsaviaService> apiProvider;
    private final Provider<TokenStore> storeProvider;

    /**
     * The null checks run only when assertions are enabled; otherwise a null provider shows up as
     * an exception at get.
     */
    public IssuePresenterFactory(Provider<RalsaviaService> apiProvider, Provider<TokenStore> storeProvider) {  
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert storeProvider != null;
        this.storeProvider = storeProvider;
    }

    @Override
    public IssuePresenter get() {
        return new IssuePresenter(apiProvider.get(), storeProvider.get());
    }

    /**
     * Static helper that wraps the two providers in a new factory.
     */
    public static Factory<IssuePresenter> createFactory(Provider<RalsaviaService> apiProvider, Provider<TokenStore> storeProvider) {
        return new IssuePresenterFactory(apiProvider, storeProvider);
    }
}
