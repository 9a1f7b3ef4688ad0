/*
 * Turns a url into a bitmap in one of two ways. With a caller's ConnectionFactory it decodes the
 * response stream as is. Otherwise it takes a local file from the cache manager and decodes it at
 * a power-of-two reduction fitted to the requested size. load just wraps the request, with this
 * loader, in a BitmapLoadTask for the queue.
 */
package com.ralsavia.paperlitsp.app.support.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.domain.image.BitmapLoadTask;
import com.ralsavia.paperlitsp.domain.image.ImageTaskQueue;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.net.ConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The app's image loader: images come through the http cache (or the caller's connections), decoded
 * no larger than needed for the requested size; load runs on the image task queue.
 */
public class SPImageLoader implements ImageLoader {

    private final SPApplication application;
    private final CacheManager cache;
    private final ImageTaskQueue queue;

    public SPImageLoader(SPApplication application, CacheManager cache, ImageTaskQueue queue) {
        this.application = application;
        this.cache = cache;
        this.queue = queue;
    }

    @Override
    public void load(String url, int width, int height, ImageCallback callback) {
        queue.submit(new BitmapLoadTask(application, this, url, callback, null, width, height));
    }

    @Override
    public Bitmap loadBitmap(String url, int width, int height, ConnectionFactory connectionFactory) {
        try {
            // Width and height play no part on this path, so the image is decoded at full size.
            if (connectionFactory != null) {
                HttpURLConnection connection = connectionFactory.openConnection(url);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // Runs after the stream has been closed, and also when reading throws.
                    connection.disconnect();
                }
            }
            File file = cache.downloadFile(url, true);
            if (file == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int sample = 1;
            // Doubles the sample while one more halving keeps both sides at or above the request.
            // For example, 2000x1500 asked at 400x300 goes 1, 2, 4 and stops there because 2000/8
            // is 250, so it decodes at 500x375. A width or height of zero or less keeps the sample
            // at 1.
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                    && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (IOException e) {
            Logger.log("SPImageLoader - cannot load " + url + ": " + e.getMessage());
            return null;
        }
    }
}
