package com.ralsavia.reader.fragment.event;

/**
 * A fragment showing web content that takes the host's events (page lifecycle, page changes) and
 * the messages the web content sends, with the object they came from.
 */
public interface EventReceiverFragment {

    Object onNativeEvent(String eventName, Object source);
}
