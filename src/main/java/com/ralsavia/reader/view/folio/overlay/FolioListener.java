package com.ralsavia.reader.view.folio.overlay;

/**
 * Completion callback of folio actions and overlays. Every report means "this step is done";
 * implementers override onComplete or onStateReset, and each default forwards to the other.
 */
public interface FolioListener {

    default void onComplete() {
        onStateReset();
    }

    default void onStateReset() {
        onComplete();
    }

    default void onStarted() {
        onComplete();
    }

    default void onFinished() {
        onComplete();
    }

    default void onEvent() {
        onComplete();
    }

    default void pause() {
        onComplete();
    }
}
