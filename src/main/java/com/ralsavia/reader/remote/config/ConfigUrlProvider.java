package com.ralsavia.reader.remote.config;

/**
 * Gives the URL the app's configuration is read from.
 */
public interface ConfigUrlProvider {
    String getConfigUrl();
}
