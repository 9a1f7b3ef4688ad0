package com.ralsavia.reader.util;

import com.ralsavia.reader.model.ResultCallback;

/**
 * A {@link CompletionCounter} that reports to a result callback.
 */
public class ResultCounter extends CompletionCounter<Object> {
    public ResultCounter(int count, ResultCallback<Object> callback) {
        super(count, callback);
    }
}
