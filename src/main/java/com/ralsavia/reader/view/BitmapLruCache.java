/*
 * A memory cache of bitmaps keyed by path or URL, built on the support LruCache and serving as the
 * FolioHost. The URL methods forward to the path methods, so both kinds of key share one store and
 * one size budget.
 */
package com.ralsavia.reader.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps by key, the least recently used evicted first; the size is counted in kilobytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements FolioHost {

    public BitmapLruCache(int maxSizeKb) {
        // Math.max keeps the capacity at least 1 KB, because LruCache rejects a max size of 0 or
        // less.
        super(Math.max(1, maxSizeKb));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // The cost is in kilobytes rounded down, never below 1: a 500-byte bitmap costs 1, and a 4
        // MB one costs 4096.
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    @Override
    public Bitmap getBitmap(String path) {
        return path == null ? null : get(path);
    }

    @Override
    public void putBitmap(String path, Bitmap bitmap) {
        // A null key or value is dropped, because LruCache throws on either.
        if (path != null && bitmap != null) {
            put(path, bitmap);
        }
    }

    @Override
    public Bitmap getCachedBitmap(String url) {
        return getBitmap(url);
    }

    @Override
    public void cacheBitmap(String url, Bitmap bitmap) {
        putBitmap(url, bitmap);
    }

    @Override
    public void onAssetDetached(String path) {
        if (path != null) {
            remove(path);
        }
    }

    public void clear() {
        evictAll();
    }
}
