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

    /** A panel page's name for fireEvent. */
    default void onEvent(String eventName) {
        fireEvent(eventName);
    }

    /** A panel page's name for isReady: the page has reported itself initialized. */
    default boolean isInitialized() {
        return isReady();
    }

    /** The dispatcher of the page's commands. */
    default void setExecutor(JsEventDispatcher dispatcher) {
    }

    default void setListener(JsEventDispatcher dispatcher) {
    }

    /** A command the page sent, for the dispatcher. */
    default void forwardCommand(String command) {
    }

    default void dispatchEvent(String event) {
    }

    default void reset() {
    }

    default void onLoadStarted() {
    }

    default void onLoadingChanged(boolean loading) {
    }

    default void onVisibilityChanged(boolean visible) {
    }

    default void setVisible(boolean visible) {
    }

    default void setActive(boolean active) {
    }

    default void onDetach() {
    }

    default void onDestroy() {
    }
}
