package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.view.folio.overlay.FolioListener;

/**
 * Provides an abstract interface to the targets of actions.
 */
public interface ActionTarget {
    /**
     * Causes the container to sleep for the specified number of seconds.
     *
     * @param delaySeconds The number of seconds to sleep.
     * @param callback     Callback for action completion.
     */
    void sleep(float delaySeconds, FolioListener callback);

    /**
     * Causes the object to pause execution.
     *
     * @param callback Callback for action completion
     */
    void pause(FolioListener callback);

    /**
     * Causes the object to start executing.
     *
     * @param callback  Callback for action completion
     * @param stopAtEnd True if the animation should stop when it reaches the final frame
     */
    void start(FolioListener callback, boolean stopAtEnd);


    /**
     * Sets the named attribute to the given value.
     *
     * @param name  the attribute name
     * @param value the associated value
     */
    boolean setAttribute(String name, String value, FolioListener callback);

    /**
     * Stops
     */
    void stop(FolioListener callback);

    /**
     * Resets the object to its default state.
     */
    void reset(FolioListener callback);

    /** Moves the object to the given progress. */
    void updateProgress(float progress, FolioListener callback);
}
