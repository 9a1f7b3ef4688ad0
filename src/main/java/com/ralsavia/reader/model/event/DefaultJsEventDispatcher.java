package com.ralsavia.reader.model.event;

import android.content.Context;

import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the page's lifecycle events and posted work until the page is ready, then delivers them in
 * order; later ones go at once. Events the page sends are not sent back to it; its calls go to the
 * handlers registered under their names.
 */
public class DefaultJsEventDispatcher implements JsEventDispatcher {

    private final NativeEventListener page;
    private final List<Object> pending = new ArrayList<>();
    private final Map<String, JsHandler> handlers = new HashMap<>();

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

    @Override
    public void register(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public boolean dispatch(Context context, String name, JSONArray args, Callback callback) {
        JsHandler handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.handle(context, args, callback);
        return true;
    }

    private void flush() {
        if (page.isReady()) {
            List<Object> items = new ArrayList<>(pending);
            pending.clear();
            for (Object item : items) {
                if (item instanceof String) {
                    page.fireEvent((String) item);
                } else {
                    ((AnimationEndCallback) item).onAnimationEnd();
                }
            }
        }
    }
}
