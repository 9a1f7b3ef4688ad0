/*
 * Builds a new IssueConverter on every get call, taking a KeyBuilder from the provider each time;
 * the static create method wraps a provider in this factory.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.reader.util.KeyBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueConverterFactory implements Factory {

    private final Provider<KeyBuilder> urlBuilderProvider;

    public IssueConverterFactory(Provider<KeyBuilder> urlBuilderProvider) {
        // The assert runs only when assertions are enabled, so without them a null provider is
        // stored and fails later, when get is called.
        assert urlBuilderProvider != null;
        this.urlBuilderProvider = urlBuilderProvider;
    }

    public IssueConverter createConverter() {
        return new IssueConverter(urlBuilderProvider.get());
    }

    public static Factory<IssueConverter> create(Provider<KeyBuilder> urlBuilderProvider) {
        return new IssueConverterFactory(urlBuilderProvider);
    }

    @Override
    public Object get() {
        return createConverter();
    }

}
