/*
 * Holds a fixed pixel width and height, returned as ints or as a Point.
 */
package com.ralsavia.reader.util;

import android.graphics.Point;

/**
 * A bitmap's width and height in pixels.
 */
public class BitmapSize {
    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each call builds a new Point, so changing it leaves this size unchanged.
     */
    public Point getSize() {
        return new Point(width, height);
    }

    public Point toSize() {
        return getSize();
    }
}
