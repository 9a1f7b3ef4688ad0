/*
 * Scale detector whose isInProgress reports a pinch only while the platform detector is
 * mid-gesture and its FolioGestureListener also says it is scaling.
 */
package com.ralsavia.reader.chrome;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.ralsavia.reader.activity.folioreader.listener.FolioGestureListener;

public class ZoomAwareScaleDetector extends ScaleGestureDetector {
    private final FolioGestureListener listener;

    public ZoomAwareScaleDetector(Context context, FolioGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean isInProgress() {
        return super.isInProgress() && this.listener.isScaling();
    }

}
