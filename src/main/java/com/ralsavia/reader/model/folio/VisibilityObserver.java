package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.ResultCallback;

/**
 * Told when an overlay's visibility changes; calls back once it has shown the change.
 */
public interface VisibilityObserver {
    void onVisibilityChanged(OverlayData2 overlay, double animationDuration, ResultCallback<Object> callback);
}
