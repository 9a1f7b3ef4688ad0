/*
 * Calls a bitmap producer and, after an OutOfMemoryError, requests a garbage collection and tries
 * again with the sample size raised by one. There are at most three attempts in all; after that it
 * returns null.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;

public class RetryingLoader {

    private final int initialSample;

    /**
     * Per-run state, reset by run and updated by attempt.
     */
    private int attempts;

    private int sample;

    private final BitmapProducer producer;

    public RetryingLoader(BitmapProducer producer, int initialSample) {
        this.producer = producer;
        this.initialSample = initialSample;
    }

    public Bitmap run() {
        attempts = 1;
        sample = initialSample;
        return attempt();
    }

    /**
     * Example: starting at sample 2, the attempts use 2, 3 and 4.
     */
    public Bitmap attempt() {
        Bitmap bitmap = null;
        try {
            bitmap = producer.produce(sample);
        } catch (OutOfMemoryError e1) {
            System.gc();
            attempts++;
            if (attempts <= 3) {
                sample++;
                bitmap = attempt();
            }
        }
        return bitmap;
    }

    public static interface BitmapProducer {
        Bitmap produce(int sampleSize);
    }
}
