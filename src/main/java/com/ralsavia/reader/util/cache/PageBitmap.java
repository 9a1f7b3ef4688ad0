package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

/**
 * A wrapper class for a bitmap, that keeps it together with its key
 */

public class PageBitmap {
    /**
     * Both fields are final, so a PageBitmap never changes its key or bitmap after construction.
     */
    private final String key;
    private final Bitmap bitmap;

    public PageBitmap(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
