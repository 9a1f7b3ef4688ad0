/*
 * Dagger factory that returns a new RegistrationPresenter on every get call, built with a
 * DownloadUseCase taken from the provider at that time; createProvider only forwards to the
 * constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactor.DownloadUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RegistrationPresenterFactory implements Factory<RegistrationPresenter> {
    private final Provider<DownloadUseCase> provider;

    public RegistrationPresenterFactory(Provider<DownloadUseCase> provider) {
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public RegistrationPresenter get() {
        return new RegistrationPresenter(provider.get());
    }

    public static Factory<RegistrationPresenter> createProvider(
            Provider<DownloadUseCase> provider) {
        return new RegistrationPresenterFactory(provider);
    }
}
