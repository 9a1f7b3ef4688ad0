package com.ralsavia.paperlitcore.api;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.SessionData;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.worker.TaskExecutor;

import javax.a.a_2;

/**
 * Builds an ApiClient from seven injected sources and keeps no ApiClient of its own, so every
 * request produces a fresh instance.
 */
public final class DependencyFactory implements b.a.b_2<ApiClient> {

    private final a_2<Context> contextProvider;
    private final a_2<PurchaseResult> publicationProvider;
    private final a_2<SessionData> issueProvider;
    private final a_2<AppConfiguration2> configurationProvider;
    private final a_2<CacheManager> cacheProvider;
    private final a_2<AppState> readerProvider;
    private final a_2<TaskExecutor> eventProvider;

    /**
     * Same result as a(): a new ApiClient on every call.
     */
    @Override
    public ApiClient b() {
        return a();
    }

    public DependencyFactory(a_2<Context> contextProvider,
                             a_2<PurchaseResult> publicationProvider, a_2<SessionData> issueProvider,
                             a_2<AppConfiguration2> configurationProvider, a_2<CacheManager> cacheProvider,
                             a_2<AppState> readerProvider, a_2<TaskExecutor> eventProvider) {
        // These checks run only when the JVM has assertions enabled; otherwise a null argument is
        // stored and surfaces later as a NullPointerException in a().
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
        // Arguments must stay in ApiClient's constructor order. b() is called on each field when
        // the client is built, not when this factory is constructed.
        return new ApiClient(
                contextProvider.b(),
                publicationProvider.b(),
                issueProvider.b(),
                configurationProvider.b(),
                cacheProvider.b(),
                readerProvider.b(),
                eventProvider.b()
        );
    }

    /**
     * Static entry point that returns a new factory on every call, with no caching.
     */
    public static b.a.b_2<ApiClient> a(a_2<Context> contextProvider,
                                         a_2<PurchaseResult> publicationProvider,
                                         a_2<SessionData> issueProvider,
                                         a_2<AppConfiguration2> configurationProvider,
                                         a_2<CacheManager> cacheProvider,
                                         a_2<AppState> readerProvider,
                                         a_2<TaskExecutor> eventProvider) {
        return new DependencyFactory(
                contextProvider, publicationProvider, issueProvider, configurationProvider,
                cacheProvider, readerProvider, eventProvider);
    }

}
