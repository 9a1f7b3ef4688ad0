/*
 * Dagger factory that builds a new PurchasePresenter on each get(), supplying a ProductsLoader and
 * a TransactionCache fetched from their providers.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;

import javax.inject.Provider;

public final class PurchasePresenterFactory implements dagger.internal.Factory<PurchasePresenter> {
    private final Provider<ProductsLoader> subscriptionRepositoryProvider;

    private final Provider<TransactionCache> billingClientProvider;

    public PurchasePresenterFactory(Provider<ProductsLoader> subscriptionRepositoryProvider,
                                    Provider<TransactionCache> billingClientProvider) {
        // Checked only when Java assertions are enabled; otherwise a null provider is stored and
        // fails at the first get().
        assert subscriptionRepositoryProvider != null;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        assert billingClientProvider != null;
        this.billingClientProvider = billingClientProvider;
    }

    @Override
    public PurchasePresenter get() {
        // Each call returns a separate presenter, so the view, connection and bound service are
        // held per presenter.
        return new PurchasePresenter(
                subscriptionRepositoryProvider.get(),
                billingClientProvider.get());
    }

    public static dagger.internal.Factory<PurchasePresenter> create(Provider<ProductsLoader> subscriptionRepositoryProvider,
                                                    Provider<TransactionCache> billingClientProvider) {
        // Returns the same factory as the constructor, typed as the Dagger Factory interface.
        return new PurchasePresenterFactory(subscriptionRepositoryProvider, billingClientProvider);
    }
}
