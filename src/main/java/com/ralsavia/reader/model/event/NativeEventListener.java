package com.ralsavia.reader.model.event;

/**
 * A panel's web page: it receives events once it has reported itself initialized.
 */
public interface NativeEventListener {
    /** Fires the event into the page. */
    void onEvent(String eventName);

    boolean isInitialized();
}
