/*
 * Dagger factory kept as one static instance that returns a new SplashPresenter on each get call,
 * so the presenters do not share a redirect flag.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import dagger.internal.Factory;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {
    private static final SplashPresenterFactory instance = new SplashPresenterFactory();

    @Override
    public SplashPresenter get() {
        return new SplashPresenter();
    }

    public static Factory<SplashPresenter> getProvider() {
        return instance;
    }
}
