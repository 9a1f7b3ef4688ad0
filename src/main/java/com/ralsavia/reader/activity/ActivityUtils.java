package com.ralsavia.reader.activity;

/**
 * A screen that passes a web page's lifecycle events (created, initialized, started, resumed,
 * paused, stopped) on to the parts it hosts.
 */
public interface ActivityUtils {
    void dispatchEvent(String event, Object source);
}
