package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.ResultCallback;

/**
 * Told when an overlay's visibility changes; calls back once it has shown the change.
 */
public interface VisibilityObserver {
    void animateToState(OverlayData2 targetState, double transitionTime, ResultCallback<Object> callback);
}
