package com.ralsavia.reader.util;

import java.util.Timer;

/**
 * A timer on a daemon thread for delayed work of a screen; cancel() drops its tasks and ends the
 * thread.
 */
public class IdleTimer extends Timer {

    public IdleTimer() {
        super("IdleTimer", true);
    }
}
