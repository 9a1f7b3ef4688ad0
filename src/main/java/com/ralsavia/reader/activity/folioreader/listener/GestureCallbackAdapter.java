/*
 * Turns gesture detector callbacks into a single-tap notification for a TapCallback and ignores
 * every other gesture.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.chrome.TapCallback;

/**
 * Gesture detector listener that reports confirmed single taps to a TapCallback.
 */
public class GestureCallbackAdapter extends GestureDetector.SimpleOnGestureListener {

    private final TapCallback callback;

    public GestureCallbackAdapter(TapCallback callback) {
        this.callback = callback;
    }

    /**
     * Returning true on down lets the detector keep tracking the gesture; without it
     * onSingleTapConfirmed would not arrive.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap();
        return true;
    }
}
