/*
 * Dagger members injector that sets CouponRedeemer's package-private fragmentManager field from a
 * provider of LocalBroadcastManager.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v4.content.LocalBroadcastManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentManagerInjector implements MembersInjector<CouponRedeemer> {
    private final Provider<LocalBroadcastManager> provider;

    public FragmentManagerInjector(Provider<LocalBroadcastManager> provider) {
        // The assert runs only when assertions are enabled. Otherwise a null provider is stored
        // and fails later in injectMembers.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<CouponRedeemer> create(Provider<LocalBroadcastManager> provider) {
        return new FragmentManagerInjector(provider);
    }

    @Override
    public void injectMembers(CouponRedeemer instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // provider.get() is called on each injection, so whether instances share one manager
            // depends on the provider.
            instance.fragmentManager = provider.get();
        }
    }
}
