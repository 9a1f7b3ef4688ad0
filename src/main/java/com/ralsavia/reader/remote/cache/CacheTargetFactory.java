/*
 * Keeps the provider it was created with and asks it again on every injectMembers call, so whether
 * targets share one ConfigUrlProvider depends on that provider.
 */
package com.ralsavia.reader.remote.cache;

import com.ralsavia.reader.remote.config.ConfigUrlProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that fills configUrlProvider on CacheTarget.
 */
public final class CacheTargetFactory implements MembersInjector<CacheTarget> {
    private final Provider<ConfigUrlProvider> configUrlProvider;

    public CacheTargetFactory(Provider<ConfigUrlProvider> configUrlProvider) {
        this.configUrlProvider = configUrlProvider;
    }

    public static MembersInjector<CacheTarget> create(Provider<ConfigUrlProvider> configUrlProvider) {
        return new CacheTargetFactory(configUrlProvider);
    }

    @Override
    public void injectMembers(CacheTarget instance) {
        // A null target fails with a NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is package-private in CacheTarget, so this assignment works only from the same
        // package.
        instance.configUrlProvider = configUrlProvider.get();
    }
}
