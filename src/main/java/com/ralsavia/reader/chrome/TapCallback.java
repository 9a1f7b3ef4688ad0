package com.ralsavia.reader.chrome;

/**
 * Callback to respond to GestureTouchListener's tap gesture detection.
 * Receive notifications from the GestureCallbackAdapter.
 */

public interface TapCallback {
    /**
     * Invoked each time a single tap is reported.
     */
    public void onSingleTap();
}
