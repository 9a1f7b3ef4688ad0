/*
 * A static facade over android.util.Log: every method checks one shared enabled flag, which starts
 * on, and writes under a single tag. log, warning and e are aliases that forward to debug, warn
 * and error.
 */
package com.ralsavia.reader.util.log;

import android.util.Log;

/**
 * The app's log, written through {@link Log} under one tag.
 */
public final class Logger {
    private static final String TAG = "Reader";
    /**
     * Static and shared by every caller in the process, so setEnabled switches logging for all of
     * them at once.
     */
    private static boolean enabled = true;

    private Logger() {
    }

    public static boolean isLoggingEnabled() {
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void log(String message) {
        debug(message);
    }

    public static void trace() {
        // Logs the current call stack at verbose level, taken from a new Throwable that is never
        // thrown.
        if (enabled) Log.v(TAG, Log.getStackTraceString(new Throwable("trace")));
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null", so Log is never handed null.
        if (enabled) Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        if (enabled) Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        if (enabled) Log.w(TAG, String.valueOf(message));
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void error(String message) {
        if (enabled) Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        error(message);
    }
}
