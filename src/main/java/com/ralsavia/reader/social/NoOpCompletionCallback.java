/*
 * A completion callback that ignores the notification, for callers needing none.
 */
package com.ralsavia.reader.social;

public class NoOpCompletionCallback implements CompletionCallback {

    @Override
    public void onComplete() {
        // no op
    }

}
