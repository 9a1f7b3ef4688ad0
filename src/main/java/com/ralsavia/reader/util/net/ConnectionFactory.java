package com.ralsavia.reader.util.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of a caller; an implementation overrides one of the two methods.
 */
public interface ConnectionFactory {

    default HttpURLConnection openConnection(String url) throws IOException {
        return openConnection2(url);
    }

    default HttpURLConnection openConnection2(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }
}
