package com.ralsavia.reader.model.event;

/**
 * The native side of a web page (a panel's, an ad's, a bridge's): it fires events into the page
 * once the page is ready. The other hooks are taken by the sides that need them.
 */
public interface NativeEventListener {
    /** Fires the event into the page. */
    void fireEvent(String event);

    /** Whether the page takes events now. */
    boolean isReady();

    /** Sets the dispatcher of the page's commands. */
    void setListener(JsEventDispatcher dispatcher);

    /** A command the page sent, for the dispatcher. */
    void dispatchEvent(String event);

    void onDetach();

    void onDestroy();

    void setVisible(boolean visible);

    void setActive(boolean active);
}
