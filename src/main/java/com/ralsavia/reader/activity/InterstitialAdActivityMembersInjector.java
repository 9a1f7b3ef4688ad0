/*
 * Sets the bitmapLoader field of a PPInterstitialAdActivity from a BitmapLoader provider.
 */
package com.ralsavia.reader.activity;

import dagger.MembersInjector;
import com.ralsavia.reader.util.image.BitmapLoader;
import javax.inject.Provider;

public final class InterstitialAdActivityMembersInjector implements MembersInjector<PPInterstitialAdActivity> {
    private final Provider<BitmapLoader> adProvider;

    public InterstitialAdActivityMembersInjector(Provider<BitmapLoader> provider) {
        // The assert checks only when assertions are enabled; otherwise a null provider fails
        // later, at get() in injectMembers.
        assert provider != null;
        this.adProvider = provider;
    }

    public static MembersInjector<PPInterstitialAdActivity> create(Provider<BitmapLoader> provider) {
        return new InterstitialAdActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(PPInterstitialAdActivity pPInterstitialAdActivity) {
        if (pPInterstitialAdActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A value is fetched on every call; whether it is a shared instance depends on the
        // provider.
        pPInterstitialAdActivity.bitmapLoader = this.adProvider.get();
    }
}
