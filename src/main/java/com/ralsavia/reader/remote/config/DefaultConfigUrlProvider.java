package com.ralsavia.reader.remote.config;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;

/**
 * The reader's configuration comes from the home URL of its settings.
 */
public class DefaultConfigUrlProvider implements ConfigUrlProvider {

    public DefaultConfigUrlProvider(ReaderApplication app) {
    }

    @Override
    public String getConfigUrl() {
        return AppConfig.getInstance().getHomeUrl();
    }
}
