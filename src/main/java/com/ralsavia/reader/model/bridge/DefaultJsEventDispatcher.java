package com.ralsavia.reader.model.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Fires each event into the page once the page is ready; events that come before are held and
 * fired, in order, with the next one after it is.
 */
public class DefaultJsEventDispatcher implements JsEventDispatcher {

    private final NativeEventListener listener;
    private final List<String> pending = new ArrayList<>();

    public DefaultJsEventDispatcher(NativeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatch(String event) {
        pending.add(event);
        if (listener.isReady()) {
            for (String e : new ArrayList<>(pending)) {
                listener.fireEvent(e);
            }
            pending.clear();
        }
    }
}
