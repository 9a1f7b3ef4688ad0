/*
 * Builds PresenterHelper instances for Dagger. It keeps one Provider per constructor argument, and
 * on each get it asks every provider for a value and passes the values in constructor order.
 * create is the static way to obtain a factory. Whether two helpers share a dependency depends on
 * what each Provider returns; the factory itself caches nothing.
 */
package com.ralsavia.paperlitsp.app.helper;

import com.ralsavia.paperlitcore.callbacks.PublicationService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for PresenterHelper: each get builds a new one from the six providers.
 */
public final class PresenterHelperFactory implements Factory<PresenterHelper> {
    /**
     * These are held in the same order as PresenterHelper's constructor parameters, and get
     * depends on that order when it passes the values.
     */
    private final Provider<PublicationService> publicationServiceProvider;
    private final Provider<TaskExecutor> backgroundExecutorProvider;
    private final Provider<TaskRunner> mainThreadPosterProvider;
    private final Provider<AppConfiguration2> configurationProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<KeyBuilder> keyBuilderProvider;

    public PresenterHelperFactory(Provider<PublicationService> publicationServiceProvider,
            Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider,
            Provider<AppConfiguration2> configurationProvider, Provider<ImageLoader> imageLoaderProvider,
            Provider<KeyBuilder> keyBuilderProvider) {
        this.publicationServiceProvider = publicationServiceProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.mainThreadPosterProvider = mainThreadPosterProvider;
        this.configurationProvider = configurationProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.keyBuilderProvider = keyBuilderProvider;
    }

    @Override
    public PresenterHelper get() {
        // Each call resolves all six providers again and returns a new helper, so separate helpers
        // never share their recorded process state even when their dependencies are the same
        // objects.
        return new PresenterHelper(publicationServiceProvider.get(), backgroundExecutorProvider.get(),
                mainThreadPosterProvider.get(), configurationProvider.get(), imageLoaderProvider.get(),
                keyBuilderProvider.get());
    }

    /**
     * Only wraps the providers in a new factory; no provider is called until get.
     */
    public static Factory<PresenterHelper> create(Provider<PublicationService> publicationServiceProvider,
            Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> mainThreadPosterProvider,
            Provider<AppConfiguration2> configurationProvider, Provider<ImageLoader> imageLoaderProvider,
            Provider<KeyBuilder> keyBuilderProvider) {
        return new PresenterHelperFactory(publicationServiceProvider, backgroundExecutorProvider,
                mainThreadPosterProvider, configurationProvider, imageLoaderProvider, keyBuilderProvider);
    }
}
