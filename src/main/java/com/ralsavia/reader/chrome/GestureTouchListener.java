package com.ralsavia.reader.chrome;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.reader.activity.folioreader.listener.GestureCallbackAdapter;

/**
 * Listens for touch events from the reader.
 *
 * Spins up a GestureDetector to filter the touches and uses a GestureCallbackAdapter
 * to notify the detected gestures of interest.
 */

public class GestureTouchListener implements View.OnTouchListener {

    private GestureDetectorCompat gestureDetector = null;

    public GestureTouchListener(final Context context, final TapCallback adapter) {

        if (adapter != null) {
            // The adapter turns detector callbacks into TapCallback notifications.
            final GestureCallbackAdapter gestureAdapter = new GestureCallbackAdapter(adapter);
            this.gestureDetector  = new GestureDetectorCompat(context, gestureAdapter);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returns the detector's result, so the view consumes only the events the detector
        // handled.
        return gestureDetector.onTouchEvent(motionEvent);

    }
}
