package com.ralsavia.reader.web.handlers;

import android.content.Context;

import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

/**
 * Handles one call of a web page's script with its arguments; answers through the callback.
 */
public interface WebHandler {
    void handle(Context context, JSONArray args, Callback callback);
}
