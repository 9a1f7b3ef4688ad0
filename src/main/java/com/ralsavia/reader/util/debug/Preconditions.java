/*
 * Debug checks that never throw. Every method ends in check(boolean, String), which logs a failed
 * condition at error level and returns it, so a caller can branch on the result and go on.
 * checkNotNull and assertNotNull return the value unchanged, even when it is null, so the caller
 * must still handle null.
 */
package com.ralsavia.reader.util.debug;

import com.ralsavia.reader.util.log.Logger;

/**
 * Debug assertions: a failed check is logged with its message and the caller goes on.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static boolean check(boolean condition) {
        return check(condition, null);
    }

    /** Logs when the value is null; true when it is not. */
    public static boolean check(Object value) {
        return check(value != null, null);
    }

    public static boolean check(boolean condition, String message) {
        if (!condition) {
            // With no message the log reads just "Assertion failed"; otherwise ": " and the
            // message follow.
            Logger.error("Assertion failed" + (message != null ? ": " + message : ""));
        }
        return condition;
    }

    public static boolean checkCondition(boolean condition, String message) {
        return check(condition, message);
    }

    public static boolean checkState(boolean condition, String message) {
        return check(condition, message);
    }

    public static boolean checkArgument(boolean condition) {
        return check(condition, null);
    }

    public static boolean checkArgument(boolean condition, String message) {
        return check(condition, message);
    }

    public static <T> T checkNotNull(T value) {
        return assertNotNull(value, null);
    }

    public static <T> T assertNotNull(T value, String message) {
        // A failed check with no message of its own is logged as "null value".
        check(value != null, message != null ? message : "null value");
        return value;
    }
}
