package com.ralsavia.reader.model.bridge;

/**
 * Handles the events for a web page.
 */
public interface JsEventDispatcher {
    void dispatch(String event);
}
