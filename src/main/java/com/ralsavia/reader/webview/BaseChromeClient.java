package com.ralsavia.reader.webview;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Chrome client of a web panel: besides logging the page's console, it shows the page's full-screen
 * content (a video) in the screen's full-screen container, with the action bar hidden, until the
 * page or Back ends it.
 */
public class BaseChromeClient extends com.ralsavia.reader.web.BaseChromeClient {

    private final FrameLayout fullscreenContainer;
    private final ActionBar actionBar;
    private View customView;
    private CustomViewCallback customViewCallback;

    public BaseChromeClient(WebView webView, FrameLayout fullscreenContainer, ActionBar actionBar, String name) {
        super(webView, name);
        this.fullscreenContainer = fullscreenContainer;
        this.actionBar = actionBar;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null || fullscreenContainer == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.show();
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    /**
     * Ends the full-screen content if there is any; returns whether it did.
     */
    public boolean onBackPressed() {
        if (customView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
