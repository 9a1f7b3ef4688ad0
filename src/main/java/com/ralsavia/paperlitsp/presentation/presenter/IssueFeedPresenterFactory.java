package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactor.ItemsLoader;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IssueFeedPresenterFactory implements Factory<IssueFeedPresenter> {
    private final Provider<ItemsLoader> provider;

    public IssueFeedPresenterFactory(Provider<ItemsLoader> provider) {
        // The assert runs only when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public IssueFeedPresenter get() {
        // Builds a new IssueFeedPresenter on each get(), with the ItemsLoader the provider returns
        // at that moment.
        return new IssueFeedPresenter(provider.get());
    }

    public static Factory<IssueFeedPresenter> createProvider(Provider<ItemsLoader> provider) {
        return new IssueFeedPresenterFactory(provider);
    }
}
