package com.ralsavia.reader.web;

/**
 * Receives the events web content sends (page lifecycle: "created", "initialized", "started",
 * "resumed", "paused", "stopped"); the source is the web view that sent it.
 */
public interface ActivityUtils {
    Object onEvent(String event, Object source);

    /** The bridge's lifecycle handlers' form: the event of the page in the web view. */
    default void dispatchEvent(String event, Object source) {
        onEvent(event, source);
    }
}
