package com.ralsavia.reader.view.gesture;

import android.view.MotionEvent;

/**
 * Receives the reader view's touch events.
 */
public interface TouchListener {
    void onTouch(MotionEvent event);
}
