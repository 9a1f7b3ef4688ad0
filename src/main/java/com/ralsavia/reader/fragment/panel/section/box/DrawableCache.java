package com.ralsavia.reader.fragment.panel.section.box;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The pictures of one page's boxes, by file path (the last 16).
 */
public class DrawableCache extends LruCache<String, Drawable> {

    public DrawableCache() {
        super(16);
    }
}
