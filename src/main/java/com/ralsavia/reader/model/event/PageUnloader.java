package com.ralsavia.reader.model.event;

import com.ralsavia.reader.util.AnimationEndCallback;

/**
 * The dispatcher of a panel whose page has been unloaded: events and posted work are dropped.
 */
public class PageUnloader implements JsEventDispatcher {

    public PageUnloader(NativeEventListener page) {
    }

    @Override
    public void dispatch(String eventName) {
    }

    @Override
    public void post(AnimationEndCallback callback) {
    }
}
