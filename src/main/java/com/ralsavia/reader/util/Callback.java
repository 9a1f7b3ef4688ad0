package com.ralsavia.reader.util;

/**
 * Answers a call from a web page's script: a result on success, a message on error.
 */
public interface Callback {
    void success(Object result);

    void error(String message);
}
