package com.ralsavia.reader.model.events;

/**
 * The native side of a web page (an advertising view): fires events into the page through its
 * dispatcher.
 */
public interface NativeEventListener {
    void onDetach();

    void onDestroy();

    void setListener(JsEventDispatcher dispatcher);

    void setVisible(boolean visible);

    boolean isReady();

    void fireEvent(String event);

    void setActive(boolean active);

    void dispatchEvent(String event);
}
