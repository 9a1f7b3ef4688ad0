package com.ralsavia.reader.util;

/**
 * Called once an operation has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
