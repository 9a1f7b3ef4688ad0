/*
 * Dagger factory that builds an IssueModelLoader. Each get() constructs a new loader from fresh
 * values of the four providers, then runs the members injector on it and returns that same
 * instance. create is the static entry point that wires the providers in.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.worker.TaskExecutor;
import com.ralsavia.reader.worker.TaskRunner;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IssueModelLoaderProvider implements Factory<IssueModelLoader> {
    private final MembersInjector<IssueModelLoader> membersInjector;

    private final Provider<RalsaviaService> apiServiceProvider;
    private final Provider<CacheManager> downloadManagerProvider;
    private final Provider<TaskExecutor> backgroundExecutorProvider;
    private final Provider<TaskRunner> uiExecutorProvider;

    public IssueModelLoaderProvider(MembersInjector<IssueModelLoader> membersInjector,
            Provider<RalsaviaService> apiServiceProvider, Provider<CacheManager> downloadManagerProvider,
            Provider<TaskExecutor> backgroundExecutorProvider,
            Provider<TaskRunner> uiExecutorProvider) {
        // These asserts check only when assertions are enabled; without them, a null provider
        // fails at the first get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert downloadManagerProvider != null;
        this.downloadManagerProvider = downloadManagerProvider;
        assert backgroundExecutorProvider != null;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        assert uiExecutorProvider != null;
        this.uiExecutorProvider = uiExecutorProvider;
    }

    @Override
    public IssueModelLoader get() {
        // Constructor injection happens first and member injection second, so injected members
        // land on a fully built loader.
        return MembersInjectors.injectMembers(membersInjector,
                new IssueModelLoader(apiServiceProvider.get(),
                        downloadManagerProvider.get(),
                        backgroundExecutorProvider.get(),
                        uiExecutorProvider.get()));
    }

    /**
     * Returns a new factory on each call; a factory holds nothing but its providers.
     */
    public static Factory<IssueModelLoader> create(MembersInjector<IssueModelLoader> membersInjector,
            Provider<RalsaviaService> apiServiceProvider, Provider<CacheManager> downloadManagerProvider,
            Provider<TaskExecutor> backgroundExecutorProvider, Provider<TaskRunner> uiExecutorProvider) {
        return new IssueModelLoaderProvider(membersInjector, apiServiceProvider,
                downloadManagerProvider, backgroundExecutorProvider, uiExecutorProvider);
    }
}
