/*
 * Posts one Runnable to the main looper after a fixed delay, and when it fires, the current
 * listener, if any, is told on the main thread. The listener is read when the timer fires, so
 * setting or removing it after start still takes effect.
 */
package com.ralsavia.paperlitsp.di;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer that tells its listener on the main thread when the time is up.
 */
public class CountdownTimer {

    public interface TimerListener {
        void onTimeout(CountdownTimer timer);
    }

    private final long millis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout(CountdownTimer.this);
            }
        }
    };

    public CountdownTimer(long millis) {
        this.millis = millis;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void removeListener(TimerListener listener) {
        // The identity check means a listener that was already replaced cannot clear the one that
        // took its place.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void start() {
        handler.postDelayed(timeout, millis);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
    }
}
