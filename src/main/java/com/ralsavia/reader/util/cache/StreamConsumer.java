package com.ralsavia.reader.util.cache;

import java.io.InputStream;

/**
 * Interface to send a stream and its key to an object
 * 
 */

public interface StreamConsumer {
    /**
     * Receives a stream together with the URL that identifies it.
     */
    void onStreamReady(InputStream stream, String url);
}
