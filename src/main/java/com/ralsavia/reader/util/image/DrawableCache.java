package com.ralsavia.reader.util.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Gives the drawable stored under a name, scaled to a size in pixels, or null.
 */
public interface DrawableCache {
    BitmapDrawable getDrawable(String name, int size);
}
