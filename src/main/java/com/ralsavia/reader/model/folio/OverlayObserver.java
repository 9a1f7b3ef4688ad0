package com.ralsavia.reader.model.folio;

/**
 * An overlay's view: it animates to the overlay's new visibility.
 */
public interface OverlayObserver extends VisibilityObserver {
}
