/*
 * Dagger factory that builds a new AuthStore on each get, pulling one value from each of the API,
 * key-builder and executor providers at that moment. It keeps no state beyond the three providers.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.worker.TaskExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for AuthStore: each get builds a new one from the three providers.
 */
public final class AuthStoreFactory implements Factory<AuthStore> {
    private final Provider<RalsaviaService> apiProvider;
    private final Provider<KeyBuilder> keyBuilderProvider;
    private final Provider<TaskExecutor> executorProvider;

    public AuthStoreFactory(Provider<RalsaviaService> apiProvider, Provider<KeyBuilder> keyBuilderProvider,
            Provider<TaskExecutor> executorProvider) {
        this.apiProvider = apiProvider;
        this.keyBuilderProvider = keyBuilderProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public AuthStore get() {
        // Providers are read in constructor order. Whether they hand back shared or new objects is
        // up to each provider.
        return new AuthStore(apiProvider.get(), keyBuilderProvider.get(), executorProvider.get());
    }

    public static Factory<AuthStore> create(Provider<RalsaviaService> apiProvider, Provider<KeyBuilder> keyBuilderProvider,
            Provider<TaskExecutor> executorProvider) {
        return new AuthStoreFactory(apiProvider, keyBuilderProvider, executorProvider);
    }
}
