/*
 * Sends a JavaScript "started" event on to the hosting activity with the WebView kept from
 * construction, then replies with an empty success.
 */
package com.ralsavia.reader.bridge.lifecycle;

import android.content.Context;
import android.webkit.WebView;

import com.ralsavia.reader.web.ActivityUtils;
import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

public class StartedEventHandler implements JsHandler {

    private final WebView webView;

    public StartedEventHandler(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void handle(Context context, JSONArray args, Callback callback) {
        // Without an ActivityUtils context, neither the event nor the reply happens, so JavaScript
        // waits with no answer.
        if ((context != null) && (context instanceof ActivityUtils)) {
            ((ActivityUtils) context).onEvent("started", webView);
            callback.success("");
        }
    }
}
