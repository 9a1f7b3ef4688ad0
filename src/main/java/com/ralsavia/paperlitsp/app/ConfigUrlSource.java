/*
 * Answers ConfigUrlProvider with the platform key of an AppConfiguration2 that the constructor
 * injects, so getConfigUrl works only after construction completes.
 */
package com.ralsavia.paperlitsp.app;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.remote.config.ConfigUrlProvider;

import javax.inject.Inject;

public class ConfigUrlSource implements ConfigUrlProvider {

    @Inject
    AppConfiguration2 configuration;

    public ConfigUrlSource() {
        FragmentInjector.inject(this);
    }

    @Override
    public String getConfigUrl() {
        return configuration.getPlatformKey();
    }
}
