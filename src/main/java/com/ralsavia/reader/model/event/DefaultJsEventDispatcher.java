package com.ralsavia.reader.model.event;

import com.ralsavia.reader.util.AnimationEndCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page's lifecycle events and posted work until the page has reported itself
 * initialized, then delivers them in order; later ones go at once. Events the page sends are not
 * sent back to it.
 */
public class DefaultJsEventDispatcher implements JsEventDispatcher {

    private final NativeEventListener page;
    private final List<Object> pending = new ArrayList<>();

    public DefaultJsEventDispatcher(NativeEventListener page) {
        this.page = page;
    }

    @Override
    public void dispatch(String eventName) {
        for (EventType type : EventType.values()) {
            if (type.getEventName().equals(eventName)) {
                pending.add(eventName);
            }
        }
        flush();
    }

    @Override
    public void post(AnimationEndCallback callback) {
        pending.add(callback);
        flush();
    }

    private void flush() {
        if (page.isInitialized()) {
            List<Object> items = new ArrayList<>(pending);
            pending.clear();
            for (Object item : items) {
                if (item instanceof String) {
                    page.onEvent((String) item);
                } else {
                    ((AnimationEndCallback) item).onAnimationEnd();
                }
            }
        }
    }
}
