package com.ralsavia.reader.web;

/**
 * Receives the events web content sends (page lifecycle: "created", "initialized", "started",
 * "resumed", "paused", "stopped"); the source is the web view that sent it.
 */
public interface ActivityUtils {
    Object onEvent(String event, Object source);
}
