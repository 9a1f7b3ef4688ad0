package com.ralsavia.reader.util;

/**
 * Told when a URL handed to the app could not be opened as asked.
 */
public interface UrlCallback {
    void onUrlResult(String url);
}
