package com.ralsavia.reader.model.bridge;

/**
 * The native side of a web page: fires events into the page and forwards the page's commands to
 * its dispatcher.
 */
public interface NativeEventListener {
    void setExecutor(JsEventDispatcher dispatcher);

    void fireEvent(String event);

    void reset();

    void onLoadStarted();

    void onLoadingChanged(boolean loading);

    void forwardCommand(String command);

    boolean isReady();

    void onVisibilityChanged(boolean visible);
}
