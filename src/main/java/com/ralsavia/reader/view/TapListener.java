package com.ralsavia.reader.view;

import android.view.MotionEvent;

/**
 * Receives the taps of a FolioWebView: a confirmed single tap, and the double tap that closes the
 * web view when the view's own double-tap zoom is off.
 */
public interface TapListener {

    boolean onSingleTapConfirmed(MotionEvent e);

    void removeWebView();
}
