/*
 * Dagger factory that produces a new IssueGridPresenter on each get call from five providers: the
 * delegate IssueActions, the ArticleLoader, the IssueListBuilder, the AppConfiguration2 and the
 * TransactionCache. Every get queries all five providers again, so whether instances are shared
 * depends on how the providers are scoped. The constructor asserts that none is null when
 * assertions are enabled, and createProvider only forwards to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IssueGridPresenterFactory implements Factory<IssueGridPresenter> {
    private final Provider<IssueActions> presenterProvider;
    private final Provider<ArticleLoader> interactorProvider;
    /**
     * configProvider supplies the IssueListBuilder. The AppConfiguration2 comes from
     * configServiceProvider.
     */
    private final Provider<IssueListBuilder> configProvider;
    /**
     * The presenter only uses this to build its PurchaseReceiver.
     */
    private final Provider<AppConfiguration2> configServiceProvider;
    /**
     * One cache instance serves both the presenter's issue mapping and its PurchaseReceiver.
     */
    private final Provider<TransactionCache> billingProvider;

    public IssueGridPresenterFactory(
            Provider<IssueActions> presenterProvider,
            Provider<ArticleLoader> interactorProvider,
            Provider<IssueListBuilder> configProvider,
            Provider<AppConfiguration2> configServiceProvider, Provider<TransactionCache> billingProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert interactorProvider != null;
        this.interactorProvider = interactorProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert configServiceProvider != null;
        this.configServiceProvider = configServiceProvider;
        assert billingProvider != null;
        this.billingProvider = billingProvider;
    }

    @Override
    public IssueGridPresenter get() {
        // Argument order follows the IssueGridPresenter constructor: delegate, loader, list
        // builder, configuration, billing cache.
        return new IssueGridPresenter(
                presenterProvider.get(), interactorProvider.get(), configProvider.get(),
                configServiceProvider.get(), billingProvider.get());
    }

    public static Factory<IssueGridPresenter> createProvider(
            Provider<IssueActions> presenterProvider,
            Provider<ArticleLoader> interactorProvider,
            Provider<IssueListBuilder> configProvider,
            Provider<AppConfiguration2> configServiceProvider, Provider<TransactionCache> billingProvider) {
        return new IssueGridPresenterFactory(
                presenterProvider, interactorProvider, configProvider,
                configServiceProvider, billingProvider);
    }
}
