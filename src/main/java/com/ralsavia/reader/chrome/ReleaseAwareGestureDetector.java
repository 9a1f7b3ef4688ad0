/*
 * Gesture detector that lets its FolioGestureListener decide the result of a finger lift: on
 * ACTION_UP the listener's onUp2 answer replaces the detector's own.
 */
package com.ralsavia.reader.chrome;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.activity.folioreader.listener.FolioGestureListener;

public class ReleaseAwareGestureDetector extends GestureDetector {

    FolioGestureListener listener;

    public ReleaseAwareGestureDetector(Context context, FolioGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs first, so the base detector still sees the up event before onUp2 is asked.
        final boolean result = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            return listener.onUp2();
        } else {
            return result;
        }
    }


}
