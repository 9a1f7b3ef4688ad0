/*
 * Sets ConfigUrlSource's package-visible configuration field from a Provider, asking the provider
 * for a value on each injectMembers call.
 */
package com.ralsavia.paperlitsp.app;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConfigUrlSourceMembersInjector implements MembersInjector<ConfigUrlSource> {

    private final Provider<AppConfiguration2> configurationProvider;

    public ConfigUrlSourceMembersInjector(Provider<AppConfiguration2> configurationProvider) {
        // Java asserts run only when assertions are enabled, so otherwise a null provider is
        // stored and fails only when injectMembers calls get.
        assert configurationProvider != null;
        this.configurationProvider = configurationProvider;
    }

    public static MembersInjector<ConfigUrlSource> create(Provider<AppConfiguration2> configurationProvider) {
        return new ConfigUrlSourceMembersInjector(configurationProvider);
    }

    @Override
    public void injectMembers(ConfigUrlSource instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.configuration = configurationProvider.get();
    }
}
