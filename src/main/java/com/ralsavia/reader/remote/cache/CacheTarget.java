package com.ralsavia.reader.remote.cache;

import com.ralsavia.reader.remote.config.ConfigUrlProvider;

import javax.inject.Inject;

/**
 * Holds the injected source of the configuration URL.
 */
public class CacheTarget {
    @Inject
    ConfigUrlProvider configUrlProvider;
}
