/*
 * Holds a bitmap fetched lazily from a DrawableCache under a prefixed key, together with a
 * position and a string filter that decides which values it applies to.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.image.DrawableCache;

public class CachedBitmap {

    /**
     * Null until the first successful lookup; after that the same bitmap is returned without
     * consulting the cache.
     */
    private Bitmap bitmap;
    private final String key;
    private final DrawableCache cache;
    private final int size;
    private final int position;
    private final StringFilter filter;

    public CachedBitmap(String key, DrawableCache cache, int size, int position, StringFilter filter) {
        this.key = key;
        this.cache = cache;
        this.size = size;
        this.position = position;
        this.filter = filter;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && cache != null) {
            // Keys carry the 'ui-reader-' prefix; a missing drawable leaves bitmap null, so the
            // next call tries again.
            BitmapDrawable drawable = cache.getDrawable("ui-reader-" + key, size);
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            }
        }
        return bitmap;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Delegates to the filter, which must be non-null.
     */
    public boolean accept(String value) {
        return filter.accept(value);
    }
}
