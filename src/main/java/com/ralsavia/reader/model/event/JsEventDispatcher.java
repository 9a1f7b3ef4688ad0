package com.ralsavia.reader.model.event;

import com.ralsavia.reader.util.AnimationEndCallback;

/**
 * Delivers the lifecycle events and deferred work of a panel's web page.
 */
public interface JsEventDispatcher {

    enum EventType {
        RESUME("resumed"),
        PAUSE("paused");

        private final String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /** Handles an event: a lifecycle event for the page, or one the page sent. */
    void dispatch(String eventName);

    /** Runs the callback once the page can take it. */
    void post(AnimationEndCallback callback);
}
