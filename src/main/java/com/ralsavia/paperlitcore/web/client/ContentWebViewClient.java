/*
 * Drives a content WebView's chrome. The optional progress bar shows from page start until the
 * page finishes, and the web view is made visible once a page has finished.
 * shouldOverrideUrlLoading either keeps a link in the view or passes it to the UrlHandler.
 */
package com.ralsavia.paperlitcore.web.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.log.Logger;

/**
 * Shows the progress bar while a page loads. With a handler, links other than the page's own URL
 * (and about:blank) go to the handler instead of loading here; without one every link loads here.
 */
public class ContentWebViewClient extends WebViewClient {

    public interface UrlHandler {
        void shouldOverrideUrl(String url);
    }

    private final ProgressBar progressBar;
    private final WebView webView;
    private final String url;
    private final UrlHandler handler;
    private final String tag;

    public ContentWebViewClient(Context context, ProgressBar progressBar, WebView webView, String url,
                                UrlHandler handler, String tag) {
        this.progressBar = progressBar;
        this.webView = webView;
        this.url = url;
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
        super.onPageStarted(view, pageUrl, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String pageUrl) {
        super.onPageFinished(view, pageUrl);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Uses the stored field, not the view argument, so the WebView given to the constructor is
        // the one revealed.
        webView.setVisibility(View.VISIBLE);
        Logger.debug(tag + " - page loaded: " + pageUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String link) {
        // Returning false lets the WebView load the link itself. The constructor's URL and
        // about:blank always stay here, so the page's own load is not sent to the handler.
        if (handler == null || link.equals(url) || link.equals("about:blank")) {
            return false;
        }
        handler.shouldOverrideUrl(link);
        return true;
    }
}
