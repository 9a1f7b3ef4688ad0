package com.ralsavia.reader.model.events;

/**
 * Handles the events for a web page.
 */
public interface JsEventDispatcher {
    void handleEvent(String event);
}
