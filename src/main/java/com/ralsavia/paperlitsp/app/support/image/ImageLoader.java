package com.ralsavia.paperlitsp.app.support.image;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.net.ConnectionFactory;

/**
 * Loads images by url: load delivers the bitmap to the callback on the main thread, loadBitmap
 * returns it on the calling thread (null when it cannot be had).
 */
public interface ImageLoader {
    interface ImageCallback {
        void setImageBitmap(Bitmap bitmap);
    }

    void load(String url, int width, int height, ImageCallback callback);

    Bitmap loadBitmap(String url, int width, int height, ConnectionFactory connectionFactory);
}
