/*
 * Loads one bitmap at a requested size on the thread that runs the task, then posts it to the
 * callback on the main thread. cancel can stop the work before the load starts or before the
 * result is posted. It cannot stop a load already under way or an assignment already posted.
 */
package com.ralsavia.paperlitsp.domain.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.app.support.image.ImageLoader;
import com.ralsavia.reader.util.net.ConnectionFactory;
import com.ralsavia.reader.util.log.Logger;

/**
 * Handles asynchronous bitmap acquisition
 */
public class BitmapLoadTask implements Runnable {
    /**
     * Static, so every task shares one monitor; the flag is also volatile.
     */
    private static final Object LOCK = new Object();
    private volatile boolean cancelled = false;

    private ImageLoader bitmapLoader;
    private final String imageKey;
    private ImageLoader.ImageCallback imageView;
    private ConnectionFactory renderOptions;
    private int width;
    private int height;
    private final SPApplication application;

    public BitmapLoadTask(SPApplication application, ImageLoader bitmapLoader, String imageKey, ImageLoader.ImageCallback imageView, ConnectionFactory renderOptions, int width, int height) {
        this.bitmapLoader = bitmapLoader;
        this.imageKey = imageKey;
        this.imageView = imageView;
        this.renderOptions = renderOptions;
        this.width = width;
        this.height = height;
        this.application = application;
    }

    public void cancel() {
        synchronized(LOCK) {
            cancelled = true;
        }
    }

    private boolean isCancelled() {
        synchronized(LOCK) {
            return cancelled;
        }
    }

    @Override
    public void run() {
        Logger.log("Getting the bitmap [" + imageKey + "] - view size: " + width + "x" + height);
        if(!isCancelled()) {
            final Bitmap bitmap = bitmapLoader.loadBitmap(imageKey, width, height, renderOptions);
            // A null bitmap means the callback is never called.
            if (bitmap!=null)
                deliverBitmap(bitmap);
        }
    }

    private void deliverBitmap(final Bitmap bitmap) {
        // Checked again after the load, since cancel may have come while it ran; the Handler on
        // the main looper runs setImageBitmap on the UI thread.
        if(!isCancelled()) {
            // post the bitmap assignment action on the main thread
            new Handler(application.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
