/*
 * Builds a new IssueListBuilder on every get call, pulling the configuration and the KeyBuilder
 * from their providers each time, so each builder gets whatever those providers return at that
 * moment. The static create method wraps both providers in this factory. The constructor only
 * stores the providers and resolves nothing until get is called.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.reader.util.KeyBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueListBuilderFactory implements Factory {

    private final Provider<AppConfiguration2> configProvider;
    private final Provider<KeyBuilder> urlBuilderProvider;

    public IssueListBuilderFactory(Provider<AppConfiguration2> configProvider,
                                   Provider<KeyBuilder> urlBuilderProvider) {
        // These asserts are checked only when assertions are enabled; otherwise a null provider is
        // stored and fails later, in createBuilder.
        assert configProvider != null;
        this.configProvider = configProvider;
        assert urlBuilderProvider != null;
        this.urlBuilderProvider = urlBuilderProvider;
    }

    public IssueListBuilder createBuilder() {
        // The KeyBuilder from its provider may be null, which IssueListBuilder handles by giving
        // models no cover URI.
        return new IssueListBuilder(configProvider.get(), urlBuilderProvider.get());
    }

    public static Factory<IssueListBuilder> create(Provider<AppConfiguration2> configProvider,
                                                   Provider<KeyBuilder> urlBuilderProvider) {
        return new IssueListBuilderFactory(configProvider, urlBuilderProvider);
    }

    @Override
    public Object get() {
        return createBuilder();
    }
}
