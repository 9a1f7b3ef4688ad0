/*
 * Builds ApiClient instances for Dagger from seven injected providers. The static create method
 * wraps the providers in a new factory, and each later get() delegates to a(), which takes one
 * value from every provider and hands them to the ApiClient constructor. Every call therefore
 * constructs a fresh client, though its arguments are whatever the providers hand out. The
 * providers are stored once and never replaced.
 */
package com.ralsavia.paperlitcore.api;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.worker.TaskExecutor;

import javax.inject.Provider;

public final class DependencyFactory implements dagger.internal.Factory<ApiClient> {

    private final Provider<Context> contextProvider;
    private final Provider<PurchaseResult> publicationProvider;
    private final Provider<SessionData> issueProvider;
    private final Provider<AppConfiguration2> configurationProvider;
    private final Provider<CacheManager> cacheProvider;
    private final Provider<AppState> readerProvider;
    private final Provider<TaskExecutor> eventProvider;

    @Override
    public ApiClient get() {
        return a();
    }

    public DependencyFactory(Provider<Context> contextProvider,
                             Provider<PurchaseResult> publicationProvider, Provider<SessionData> issueProvider,
                             Provider<AppConfiguration2> configurationProvider, Provider<CacheManager> cacheProvider,
                             Provider<AppState> readerProvider, Provider<TaskExecutor> eventProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider is stored
        // here and fails later with a NullPointerException inside a().
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert publicationProvider != null;
        this.publicationProvider = publicationProvider;

        assert issueProvider != null;
        this.issueProvider = issueProvider;
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
        assert readerProvider != null;
        this.readerProvider = readerProvider;
        assert eventProvider != null;
        this.eventProvider = eventProvider;
    }

    public ApiClient a() {
        // Arguments must stay in ApiClient's constructor order. get() is called on each provider when
        // the client is built, not when this factory is constructed.
        return new ApiClient(
                contextProvider.get(),
                publicationProvider.get(),
                issueProvider.get(),
                configurationProvider.get(),
                cacheProvider.get(),
                readerProvider.get(),
                eventProvider.get()
        );
    }

    /**
     * Static construction path used in place of the constructor. It caches nothing, so two calls
     * give two independent factories over the same providers.
     */
    public static dagger.internal.Factory<ApiClient> create(Provider<Context> contextProvider,
                                         Provider<PurchaseResult> publicationProvider,
                                         Provider<SessionData> issueProvider,
                                         Provider<AppConfiguration2> configurationProvider,
                                         Provider<CacheManager> cacheProvider,
                                         Provider<AppState> readerProvider,
                                         Provider<TaskExecutor> eventProvider) {
        return new DependencyFactory(
                contextProvider, publicationProvider, issueProvider, configurationProvider,
                cacheProvider, readerProvider, eventProvider);
    }

}
