package com.ralsavia.reader.model.event;

import android.content.Context;

import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

/**
 * Delivers the lifecycle events and deferred work of a web page, and runs the calls the page makes
 * (folioreader://gap/&lt;name&gt;) on the handlers registered under their names.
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

    /** The handler of the page's calls under the name. */
    void register(String name, JsHandler handler);

    /** Runs the handler registered under the name on the call's arguments; false when there is none. */
    boolean dispatch(Context context, String name, JSONArray args, Callback callback);
}
