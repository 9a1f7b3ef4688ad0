package com.ralsavia.reader.web;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a page's bridge calls (folioreader://gap/&lt;event&gt;) into events for the activity
 * showing the page: the lifecycle events reach it through ActivityUtils with the web view as source.
 */
public class JsBridge {

    private static final List<String> EVENTS = Arrays.asList("created", "initialized", "started", "resumed", "paused", "stopped");
    private final WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /** Returns whether the call was delivered. */
    public boolean handleUrl(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        String event = segments.isEmpty() ? null : segments.get(0);
        Context context = webView.getContext();
        if (event != null && EVENTS.contains(event) && context instanceof ActivityUtils) {
            ((ActivityUtils) context).onEvent(event, webView);
            return true;
        }
        Log.w("Reader", "JsBridge - unhandled call " + url);
        return false;
    }
}
