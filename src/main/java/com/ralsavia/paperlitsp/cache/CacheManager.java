package com.ralsavia.paperlitsp.cache;

import android.content.Context;
import android.net.http.HttpResponseCache;

import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The home screen's HTTP cache: init() installs a response cache in the app's cache folder for
 * the connections the newsstand opens, release() writes it to disk.
 */
public class CacheManager {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final Context context;

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        if (HttpResponseCache.getInstalled() == null) {
            try {
                HttpResponseCache.install(new File(context.getCacheDir(), "http"), CACHE_SIZE);
            } catch (IOException e) {
                Logger.debug("HTTP response cache not installed: " + e.getMessage());
            }
        }
    }

    public void release() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }
}
