package com.ralsavia.reader.web;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.ReaderApplication;

/**
 * Web view client of a page (a panel's, an ad's, a web window's or the HTML home's): bridge calls
 * (folioreader://gap/...) go to a JsBridge instead of loading, "folioreader://gap/unload" runs the
 * unload action, and the app's links (ralsavia:) open in the app.
 */
public class PageWebViewClient extends WebViewClient {

    private static final String GAP = "folioreader://gap/";
    private final String name;
    private final boolean initialPage;
    private final Runnable onUnload;
    private final JsBridge jsBridge;

    public PageWebViewClient(Activity activity, Fragment panel, WebView webView, String name, boolean initialPage) {
        this(activity, panel, webView, name, initialPage, null);
    }

    public PageWebViewClient(Activity activity, Fragment panel, WebView webView, String name, boolean initialPage, Runnable onUnload) {
        this.name = name;
        this.initialPage = initialPage;
        this.onUnload = onUnload;
        this.jsBridge = new JsBridge(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("ralsavia:")) {
            // the app's own links (an issue, a screen) open in the app
            ReaderApplication.openUrl(view.getContext(), url);
            return true;
        }
        if (!url.startsWith(GAP)) {
            return false;
        }
        if (url.startsWith(GAP + "unload")) {
            if (onUnload != null) {
                onUnload.run();
            }
        } else {
            jsBridge.handleUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("Reader", String.format("%s loaded %s%s", name, url, initialPage ? " (initial page)" : ""));
    }
}
