/*
 * A WebChromeClient that writes each console message of its page to the debug log under the tag
 * "Reader", prefixed with a label for the view.
 */
package com.ralsavia.reader.web;

import android.content.Context;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web views: logs the page's console under a tag.
 */
public class BaseChromeClient extends WebChromeClient {

    protected final WebView webView;
    private final String logTag;

    public BaseChromeClient(Context context, WebView webView) {
        // The label defaults to the web view's toString; the context argument is not used.
        this(webView, String.valueOf(webView));
    }

    public BaseChromeClient(WebView webView, String logTag) {
        this.webView = webView;
        this.logTag = logTag;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Log.d("Reader", String.format("%s %s -- line %d of %s", logTag, message.message(), message.lineNumber(), message.sourceId()));
        // Returning true marks the message as handled.
        return true;
    }
}
