package com.ralsavia.reader.bridge;

import android.content.Context;

import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

/**
 * Answers one call a web page's script makes to the app: the call's arguments in, the answer
 * through the callback.
 */
public interface JsHandler {
    void handle(Context context, JSONArray args, Callback callback);
}
