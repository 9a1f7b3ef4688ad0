/*
 * Dagger factory for NewsstandChecker: each get() builds a new checker from the configuration the
 * provider returns at that moment, so a checker reflects the menu as of its creation.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsstandCheckerProvider implements Factory<NewsstandChecker> {
    private final Provider<AppConfiguration2> configurationProvider;

    public NewsstandCheckerProvider(Provider<AppConfiguration2> configurationProvider) {
        // Checked only with assertions enabled.
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public NewsstandChecker get() {
        return new NewsstandChecker(configurationProvider.get());
    }

    public static Factory<NewsstandChecker> create(Provider<AppConfiguration2> configurationProvider) {
        return new NewsstandCheckerProvider(configurationProvider);
    }
}
