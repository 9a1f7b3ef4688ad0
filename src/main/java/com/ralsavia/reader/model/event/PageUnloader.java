package com.ralsavia.reader.model.event;

import android.content.Context;

import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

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

    @Override
    public void register(String name, JsHandler handler) {
    }

    @Override
    public boolean dispatch(Context context, String name, JSONArray args, Callback callback) {
        return false;
    }
}
