package com.ralsavia.reader.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a screen's delayed work on the main thread; release() drops what is still waiting, so
 * nothing runs after the screen's view is gone.
 */
public class LifecycleHelper extends Handler {

    public LifecycleHelper() {
        super(Looper.getMainLooper());
    }

    public void release() {
        removeCallbacksAndMessages(null);
    }
}
