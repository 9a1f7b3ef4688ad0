package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.view.folio.overlay.FolioListener;

/**
 * StatefulTarget
 */
public interface StatefulTarget {
    /**
     * Transitions from the current state to a new state.
     *
     * @param newState - The identifier of the new state.
     * @param seconds  - The transition duration in seconds.
     */
    void transitionTo(String newState, double seconds, FolioListener callback);

    /**
     * Plays the next state in a sequence
     *
     * @param reverse   If true, plays sequence from last state to first, else plays from first to last
     * @param stopAtEnd If true, stops at the end of the sequence
     */
    boolean playSequence(boolean reverse, boolean stopAtEnd, FolioListener callback);

    /**
     * Advances to next slide in series
     * @param reverse            A flag indicating whether we are advancing forward (or backward) in the series.
     * @param stopAtEnd          A flag indicating whether we stop at the end of the series
     * @param transitionTimeSecs The transition duration in seconds
     * @return                   false when the slide show should stop
     */
    boolean advanceSlideShow(boolean reverse, boolean stopAtEnd, float transitionTimeSecs, FolioListener listener);
}
