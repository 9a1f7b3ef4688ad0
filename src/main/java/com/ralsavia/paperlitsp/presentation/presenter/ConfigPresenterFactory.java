/*
 * Dagger factory that builds a new ConfigPresenter on each get call, reading the AppConfiguration2
 * from the provider at that moment rather than at construction; createProvider only forwards to
 * the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConfigPresenterFactory implements Factory<ConfigPresenter> {
    private final Provider<AppConfiguration2> configProvider;

    public ConfigPresenterFactory(Provider<AppConfiguration2> configProvider) {
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override
    public ConfigPresenter get() {
        return new ConfigPresenter(configProvider.get());
    }

    public static Factory<ConfigPresenter> createProvider(Provider<AppConfiguration2> configProvider) {
        return new ConfigPresenterFactory(configProvider);
    }
}
