package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.ResultCallback;

/**
 * An overlay's view: it animates to the overlay's new visibility.
 */
public interface OverlayObserver extends VisibilityObserver {
    void animateToState(OverlayData2 targetState, double transitionTime, ResultCallback<Object> callback);

    @Override
    default void onVisibilityChanged(OverlayData2 overlay, double animationDuration, ResultCallback<Object> callback) {
        animateToState(overlay, animationDuration, callback);
    }
}
