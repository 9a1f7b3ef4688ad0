/*
 * Dagger factory that returns a new DetailPresenter on every get call, each built around a
 * CouponRedeemer taken from the provider at that time; createProvider only wraps the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.presentation.view.CouponRedeemer;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DetailPresenterFactory implements Factory<DetailPresenter> {
    private final Provider<CouponRedeemer> provider;

    public DetailPresenterFactory(Provider<CouponRedeemer> provider) {
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public DetailPresenter get() {
        return new DetailPresenter(provider.get());
    }

    public static Factory<DetailPresenter> createProvider(Provider<CouponRedeemer> provider) {
        return new DetailPresenterFactory(provider);
    }
}
