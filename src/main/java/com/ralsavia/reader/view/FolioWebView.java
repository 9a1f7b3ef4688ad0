package com.ralsavia.reader.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Web view of a folio overlay. Taps go to its TapListener; with double-tap zoom off a double tap
 * asks the listener to remove the view. It keeps the containers a page's video is shown in, inline
 * or fullscreen.
 */
public class FolioWebView extends PPWebView {

    private final GestureDetector gestureDetector;
    private boolean doubleTapEnabled = true;
    private TapListener tapListener;
    private RelativeLayout fullscreenContainer;
    private ViewGroup inlineContainer;

    public FolioWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled || tapListener == null) {
                    return false;
                }
                tapListener.removeWebView();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event) && !doubleTapEnabled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setFullscreenContainer(RelativeLayout fullscreenContainer) {
        this.fullscreenContainer = fullscreenContainer;
    }

    public void setInlineContainer(ViewGroup inlineContainer) {
        this.inlineContainer = inlineContainer;
    }
}
