package com.ralsavia.reader.util;

import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

/**
 * Counts pending results down from a start count; when the last one arrives the completion is
 * told once. A null completion is allowed.
 */
public class CompletionCounter<T> {
    private int pending;
    private final ResultCallback<T> callback;
    private final FolioListener listener;

    public CompletionCounter(int count, ResultCallback<T> callback) {
        this(count, callback, null);
    }

    public CompletionCounter(int count, FolioListener listener) {
        this(count, null, listener);
    }

    private CompletionCounter(int count, ResultCallback<T> callback, FolioListener listener) {
        this.pending = count;
        this.callback = callback;
        this.listener = listener;
    }

    public synchronized void countDown() {
        if (pending > 0 && --pending == 0) {
            if (callback != null) {
                callback.onResult(null);
            }
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
