/*
 * Routes link clicks inside an HPUB page WebView to app actions instead of letting them load
 * normally. shouldOverrideUrlLoading first gives the FolioWebViewClient base a chance. It then
 * splits by kind: mailto links go to the PageNavigationListener, and file URLs are matched against
 * the book's contents list or opened as a local video or browser page. Other URLs are dispatched
 * by their "ref" or "referrer" query parameter. The listener is read from the web view once, in
 * the constructor, so the view must have it assigned before this client is built, as setupPage
 * does. onPageFinished tells the view to start its pending animation, and openPdf chooses between
 * the listener and a PDF activity.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.FolioWebViewClient;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HpubPageWebClient extends FolioWebViewClient {

    public static final String TAG = HpubPageWebClient.class.getSimpleName();

    private final String issueId;
    private final String issueName;
    private final FragmentActivity host;
    private HpubSinglePageWebView webView;
    private String pageUrl;
    private PageNavigationListener listener;

    public HpubPageWebClient(String issueId, String issueName, HpubSinglePageWebView webView, FragmentActivity host, String pageUrl) {
        super(host, webView, webView.getContext());
        this.host = host;
        this.issueName = issueName;
        this.issueId = issueId;
        this.webView = webView;
        this.pageUrl = pageUrl;
        // Captured once; a listener set on the view later is not seen by this client.
        this.listener = this.webView.getListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true, so a URL the base class handles, the page's own URL and a mailto link are
        // all consumed. Only the handlers below returning false, or a malformed URL, let the
        // WebView load the link itself.
        boolean shouldStop = true;
        // Every click is tracked before any routing, including ones the base class then handles.
        AnalyticsManager.getInstance().trackIssueSection(new PPIssue(issueId, issueName), "hpub", "url", null);
        if (!super.shouldOverrideUrlLoading(view, url) && !url.equals(pageUrl)) {
            if (isMailtoUrl(url)) {
                listener.openMailto(url);
            } else {
                try {
                    // java.net.URL supplies protocol, path and query; a URL it rejects lands in
                    // the catch and is loaded by the WebView.
                    URL dataUrl = new URL(url);
                    if (dataUrl.getProtocol().equals("file")) {
                        shouldStop = handleFileUrl(url, dataUrl);
                    } else {
                        shouldStop = handleQueryUrl(url, dataUrl);
                    }
                } catch (MalformedURLException ex) {
                    Logger.log("HPubSinglePageWebClient - URL_DATA " + ex.getMessage());
                    shouldStop = false;
                }
            }
        }
        return shouldStop;
    }

    /**
     * Returns false when there is no query, so the WebView loads the link. "ref" is tested before
     * "referrer", so "?ref=hl&referrer=baker" opens a highlight, not the browser.
     */
    private boolean handleQueryUrl(String url, URL dataUrl) {
        boolean shouldStop = false;
        String urlQuery = dataUrl.getQuery();
        if (urlQuery != null) {
            Map<String, String> queryMap = parseQuery(urlQuery);
            if (handleRefQuery(queryMap, url, urlQuery)) {
                shouldStop = true;
            } else if (handleReferrerQuery(queryMap, url, dataUrl)) {
                shouldStop = true;
            }
        }
        return shouldStop;
    }

    private boolean handleRefQuery(Map<String, String> queryMap, String url, String rawQuery) {
        boolean handled = false;
        String refUrl = queryMap.get("ref");
        if (!TextUtils.isEmpty(refUrl) && refUrl.toLowerCase().equals("hl")) {
            String filteredQuery = buildQueryString(queryMap);
            String finalUrl = url.replace("?" + rawQuery, filteredQuery);
            listener.openHighlight(finalUrl);
            handled = true;
        }
        return handled;
    }

    /**
     * "baker" opens the in-app browser, while "safari" starts an external ACTION_VIEW in a new
     * task and reports the link. A missing or other value returns false.
     */
    private boolean handleReferrerQuery(Map<String, String> queryMap, String url, URL dataUrl) {
        boolean handled = true;
        String referUrl = queryMap.get("referrer");
        if (!TextUtils.isEmpty(referUrl)) {
            switch (referUrl.toLowerCase()) {
                case "baker":
                    openInBrowser(Uri.parse(url));
                    break;
                case "safari": {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setData(Uri.parse(url));
                    host.startActivity(browserIntent);
                    listener.reportExternalLink(url);
                    break;
                }
                default:
                    handled = false;
                    break;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Removes "ref" from the caller's map itself. Keys and values are re-encoded in the
     * LinkedHashMap's insertion order. The trailing '&' is dropped and "?" is prefixed, and an
     * empty map yields "".
     */
    private String buildQueryString(Map<String, String> queryMap) {
        queryMap.remove("ref");
        String response = "";
        for (Map.Entry<String, String> queryEntry : queryMap.entrySet()) {
            response += Uri.encode(queryEntry.getKey()) + '=' + Uri.encode(queryEntry.getValue()) + '&';
        }
        if (!response.isEmpty()) {
            response = "?" + response.substring(0, response.length() - 1);
        }
        return response;
    }

    /**
     * The contents lookup runs first, so a file named in the book's contents opens as a page even
     * if it is a video.
     */
    private boolean handleFileUrl(String url, URL dataUrl) {
        boolean handled = false;
        Uri uri = Uri.parse(url);
        if (handleFileAnchor(uri)) {
            handled = true;
        } else if (handleLocalFile(url, dataUrl, uri)) {
            handled = true;
        }
        return handled;
    }

    private boolean handleFileAnchor(Uri uri) {
        boolean handled = false;
        int indexToLoad = findPageIndex(uri);
        if (indexToLoad != -1) {
            String anchor = uri.getFragment();
            listener.openPage(indexToLoad, anchor);
            handled = true;
        }
        return handled;
    }

    /**
     * Only the last path segment is compared: "/a/b/page2.html" looks up "page2.html" in the
     * contents list, giving -1 when absent.
     */
    private int findPageIndex(Uri uri) {
        String rawPage = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        int indexToLoad = webView.getBookJson().getContents().indexOf(rawPage);
        Log.d(TAG, "Index to load: " + indexToLoad + ", page: " + rawPage);
        return indexToLoad;
    }

    /**
     * A missing file returns false so the WebView loads it. Videos go to the player; any other
     * file needs referrer=baker to be handled.
     */
    private boolean handleLocalFile(String url, URL dataUrl, Uri uri) {
        boolean handled = true;
        File file = new File(dataUrl.getPath());
        if (!file.exists()) {
            handled = false;
        } else if (AppUtils.isVideoFile(url)) {
            openVideoPlayer(uri);
        } else {
            handled = handleBakerFile(dataUrl, uri);
        }
        return handled;
    }

    private boolean handleBakerFile(URL dataUrl, Uri uri) {
        boolean handled = false;
        String fileReferrer = getReferrerFromUrl(dataUrl);
        if (fileReferrer != null && !TextUtils.isEmpty(fileReferrer)) {
            if (fileReferrer.toLowerCase().equals("baker")) {
                openInBrowser(uri);
                handled = true;
            }
        }
        return handled;
    }

    private void openInBrowser(Uri uri) {
        if (host != null) {
            Intent browser = new Intent(host, PPBrowserActivity.class);
            browser.setData(uri);
            // When host is null nothing opens, but callers still report the link as handled.
            ReaderApplication.startActivitySafely(host, browser);
        }
    }

    private String getReferrerFromUrl(URL dataUrl) {
        String urlQuery = dataUrl.getQuery();
        return getReferrerFromQuery(urlQuery);
    }

    /**
     * parseQuery returns an empty map for a null query, so a URL without a query yields a null
     * referrer.
     */
    private String getReferrerFromQuery(String query) {
        Map<String, String> queryParams = parseQuery(query);
        String referrer = queryParams.get("referrer");
        return referrer;
    }

    private void openVideoPlayer(Uri uri) {
        // Started from the view's own context rather than host.
        Context context = webView.getContext();
        Intent i = new Intent(context, PPFolioVideoPlayerActivity.class);
        i.setData(uri);
        context.startActivity(i);
    }

    private boolean isMailtoUrl(String url) {
        return url.startsWith("mailto:");
    }

    /**
     * Splits on '&' and cuts each pair at its first '='. Pairs without '=' or that fail to decode
     * are skipped. A repeated key keeps its last value at its first position, e.g. "a=1&b&a=2"
     * gives {a=2}; "x=" gives x mapped to "".
     */
    private Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> queryParams = new LinkedHashMap<>();
        Log.d(TAG, "URL QUERY RAW: " + rawQuery);
        if (rawQuery != null && !rawQuery.isEmpty()) {
            String[] params = rawQuery.split("&");
            Log.d(TAG, "URL QUERY PAIRS COUNT: " + params.length);
            if (params.length > 0) {
                for (String param : params) {
                    Log.d(TAG, "SPLITTING URL QUERY PAIR " + param);
                    int keyPos = param.indexOf("=");
                    if (keyPos > -1) {
                        String key;
                        String value;
                        try {
                            key = URLDecoder.decode(param.substring(0, keyPos), "UTF-8");
                            value = URLDecoder.decode(param.substring(keyPos + 1), "UTF-8");
                            queryParams.put(key, value);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return queryParams;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The cast requires this client to be attached only to an HpubSinglePageWebView, as
        // setupPage does.
        super.onPageFinished(view, url);
        ((HpubSinglePageWebView) view).notifyPageLoaded();
    }

    @Override
    protected boolean openPdf(WebView view, URI dataUrl) {
        String fileReferrer = getReferrerFromQuery(dataUrl.getQuery());
        if (fileReferrer == null || TextUtils.isEmpty(fileReferrer) || !fileReferrer.toLowerCase().equals("baker")) {
            listener.openLocalPath(dataUrl.getPath());
        } else {
            PPSimplePDFActivity.start(host, dataUrl.getPath());
        }
        return true;
    }
}
