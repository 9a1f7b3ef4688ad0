/*
 * Builds an SPImageLoader for Dagger in two steps: constructor injection from the three providers,
 * then injection through the members injector. Nothing is cached, so each get yields a new loader.
 * Whether the application, cache manager and queue are shared depends on their own providers.
 */
package com.ralsavia.paperlitsp.app.support.image;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.domain.image.ImageTaskQueue;
import com.ralsavia.reader.util.cache.CacheManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory for SPImageLoader: each get builds a new loader and runs its members injector.
 */
public final class SPImageLoaderFactory implements Factory<SPImageLoader> {
    private final MembersInjector<SPImageLoader> membersInjector;
    private final Provider<SPApplication> applicationProvider;
    private final Provider<CacheManager> cacheProvider;
    private final Provider<ImageTaskQueue> queueProvider;

    public SPImageLoaderFactory(MembersInjector<SPImageLoader> membersInjector, Provider<SPApplication> applicationProvider,
            Provider<CacheManager> cacheProvider, Provider<ImageTaskQueue> queueProvider) {
        this.membersInjector = membersInjector;
        this.applicationProvider = applicationProvider;
        this.cacheProvider = cacheProvider;
        this.queueProvider = queueProvider;
    }

    @Override
    public SPImageLoader get() {
        // injectMembers runs the injector on the new instance and returns that same instance, so
        // the loader is fully injected before get returns.
        return MembersInjectors.injectMembers(membersInjector,
                new SPImageLoader(applicationProvider.get(), cacheProvider.get(), queueProvider.get()));
    }

    public static Factory<SPImageLoader> create(MembersInjector<SPImageLoader> membersInjector,
            Provider<SPApplication> applicationProvider, Provider<CacheManager> cacheProvider,
            Provider<ImageTaskQueue> queueProvider) {
        return new SPImageLoaderFactory(membersInjector, applicationProvider, cacheProvider, queueProvider);
    }
}
