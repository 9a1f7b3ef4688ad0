/*
 * Builds MenuPresenter instances for dagger from seven injected providers. The constructor asserts
 * each provider is non-null and stores it, and each get() pulls a value from every provider and
 * constructs a new presenter. Whether presenters share a loader, config or cache therefore depends
 * on how those providers scope their values. The static create method is the entry point that
 * wraps the providers in a factory.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import javax.inject.Provider;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.model.NewsstandChecker;
import com.ralsavia.reader.download.ShareListener;

import dagger.internal.Factory;

public final class MenuPresenterFactory implements Factory {
    private final Provider<NewsstandChecker> modelProvider;

    private final Provider<ProductsLoader> productsProvider;

    private final Provider<ShareListener> shopNavigatorProvider;

    private final Provider<AppConfiguration2> configProvider;

    private final Provider<ConfigurationView> sessionProvider;

    private final Provider<RestorePurchasesPresenter> restoreHandlerProvider;

    private final Provider<TransactionCache> billingServiceProvider;

    public MenuPresenterFactory(Provider<NewsstandChecker> modelProvider,
                                Provider<ProductsLoader> productsProvider,
                                Provider<ShareListener> shopNavigatorProvider,
                                Provider<AppConfiguration2> configProvider,
                                Provider<ConfigurationView> sessionProvider,
                                Provider<RestorePurchasesPresenter> handlerProvider,
                                Provider<TransactionCache> serviceProvider) {
        // Java assert statements only run when assertions are enabled; with them disabled a null
        // provider is stored and only surfaces when get() calls it.
        assert modelProvider != null;
        this.modelProvider = modelProvider;
        assert productsProvider != null;
        this.productsProvider = productsProvider;
        assert shopNavigatorProvider != null;
        this.shopNavigatorProvider = shopNavigatorProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert handlerProvider != null;
        this.restoreHandlerProvider = handlerProvider;
        assert serviceProvider != null;
        this.billingServiceProvider = serviceProvider;
    }

    public MenuPresenter createPresenter() {
        // Arguments follow MenuPresenter's constructor order: model, products loader, shop
        // navigator, config, session, restore handler, billing service.
        return new MenuPresenter(modelProvider.get(),
                                 productsProvider.get(),
                                 shopNavigatorProvider.get(),
                                 configProvider.get(),
                                 sessionProvider.get(),
                                 restoreHandlerProvider.get(),
                                 billingServiceProvider.get());
    }

    /**
     * The concrete class implements the raw Factory type, so returning it as
     * Factory<MenuPresenter> lets callers receive MenuPresenter from get() without a cast.
     */
    public static Factory<MenuPresenter> create(Provider<NewsstandChecker> modelProvider,
            Provider<ProductsLoader> productsProvider,
            Provider<ShareListener> shopNavigatorProvider,
            Provider<AppConfiguration2> configProvider,
            Provider<ConfigurationView> sessionProvider,
            Provider<RestorePurchasesPresenter> handlerProvider,
            Provider<TransactionCache> serviceProvider) {
        return new MenuPresenterFactory(modelProvider,
                                        productsProvider,
                                        shopNavigatorProvider,
                                        configProvider,
                                        sessionProvider,
                                        handlerProvider,
                                        serviceProvider);
    }

    @Override
    public Object get() {
        // Nothing is cached here, so each call returns a new presenter with values freshly taken
        // from the providers.
        return createPresenter();
    }
}
