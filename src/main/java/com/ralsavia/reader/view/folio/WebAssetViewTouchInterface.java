package com.ralsavia.reader.view.folio;

import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * JavaScript interface of a folio web asset: the injected script reports each touch that starts on
 * a link or form element, and while such a touch lasts the parents (the page pager) leave it to the
 * page.
 */
public class WebAssetViewTouchInterface {

    private final WebView webView;

    public WebAssetViewTouchInterface(WebView webView) {
        this.webView = webView;
    }

    public String getName() {
        return "RalsaviaTouch";
    }

    public String getJsFunc() {
        return "javascript:document.addEventListener('touchstart',function(e){var t=e.target;"
                + "while(t&&!/^(A|BUTTON|INPUT|SELECT|TEXTAREA)$/.test(t.tagName)){t=t.parentElement;}"
                + getName() + ".onTouchStart(!!t);},true);";
    }

    @JavascriptInterface
    public void onTouchStart(final boolean interactive) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(interactive);
                }
            }
        });
    }
}
