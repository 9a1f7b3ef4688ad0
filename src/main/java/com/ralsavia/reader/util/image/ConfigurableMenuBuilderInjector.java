/*
 * Dagger members injector that fills a ConfigurableMenuBuilder's readerConfig field by calling the
 * supplied provider's get() once per injection. The create factory only wraps the provider. A null
 * target throws NullPointerException, while a null provider is caught only when assertions are
 * enabled.
 */
package com.ralsavia.reader.util.image;

import com.ralsavia.reader.model.ReaderConfig2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConfigurableMenuBuilderInjector implements MembersInjector<ConfigurableMenuBuilder> {

    private final Provider<ReaderConfig2> readerConfigProvider;

    public ConfigurableMenuBuilderInjector(Provider<ReaderConfig2> readerConfigProvider) {
        assert readerConfigProvider != null;
        this.readerConfigProvider = readerConfigProvider;
    }

    @Override
    public void injectMembers(ConfigurableMenuBuilder instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.readerConfig = readerConfigProvider.get();
    }

    public static MembersInjector<ConfigurableMenuBuilder> create(Provider<ReaderConfig2> readerConfigProvider) {
        return new ConfigurableMenuBuilderInjector(readerConfigProvider);
    }
}
