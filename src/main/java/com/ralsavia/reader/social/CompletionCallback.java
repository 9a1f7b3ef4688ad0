package com.ralsavia.reader.social;

/**
 * Callback used to notify that an operation, which doesn't have an useful
 * result, is completed.
 */
public interface CompletionCallback {

    /**
     * Called when the operation finishes; logout reports through this.
     */
    void onComplete();

}
