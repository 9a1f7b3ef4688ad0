/*
 * Fetches the context's CacheManager once, at construction, and returns that same instance from
 * getCache.
 */
package com.ralsavia.reader.di2;

import android.content.Context;

import com.ralsavia.reader.util.cache.CacheManager;

public class CacheHolder {

    private CacheManager cache;

    public CacheHolder(Context context) {
        this.cache = CacheManager.getInstance(context);
    }

    public CacheManager getCache() {
        return cache;
    }
}
