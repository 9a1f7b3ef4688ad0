package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.activity.folioreader.FolioLinkListener;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * This {@link WebViewClient} subclass overrides the {@link #shouldOverrideUrlLoading(WebView, String)} method in order to
 * intercept navigation requests (navto: or goto:) and PDF links.
 *
 */
public class FolioWebViewClient extends WebViewClient {

    /**
     * Set by EventBus.inject in the constructor. It must be set before the first
     * shouldOverrideUrlLoading call.
     */
    ShareChecker linkHandler;
    private FragmentActivity activity;
    private FolioLinkListener folioCallback;
    private Context context;

    /**
     * FolioWebViewClient constructor
     *
     * @param a            the activity
     * @param folioCallback the {@link FolioLinkListener} reference
     */
    public FolioWebViewClient(FragmentActivity a, FolioLinkListener folioCallback, Context context) {
        EventBus.inject(this);
        activity = a;
        this.folioCallback = folioCallback;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        // True tells the WebView not to load the URL. URLs accepted by canShare return true
        // without further handling here.
        boolean bRes = true;
        if (!linkHandler.canShare(activity, url)) {
            if (isNavigationUrl(url)) {
                folioCallback.navigateTo(url, false, true); // navto: or goto: links
            } else {
                try {
                    URI uri = new URI(url);
                    if (isPdfPath(uri.getPath())) {
                        // PDF paths open in the PDF activity with the path only. A malformed URL
                        // is logged and falls through to the default handling.
                        return openPdf(wv, uri);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                bRes = super.shouldOverrideUrlLoading(wv, url);
            }
        }
        return bRes;
    }

    private boolean isNavigationUrl(String url) {
        return (url.startsWith("navto:") || url.startsWith("goto:"));
    }

    private boolean isPdfPath(String path) {
        // Case-sensitive: only a lowercase ".pdf" suffix matches. An opaque url (mailto:) has no path.
        return path != null && path.endsWith(".pdf");
    }

    protected boolean openPdf(WebView wv, URI uri) {
        PPSimplePDFActivity.start(context, uri.getPath());
        return true;
    }
}
