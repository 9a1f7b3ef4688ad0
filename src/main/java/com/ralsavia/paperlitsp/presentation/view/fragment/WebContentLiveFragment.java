/*
 * Shows the URL from its arguments in a WebView built in code, placed in a FrameLayout over a
 * centred progress bar, and loads a new url whenever onJsonReady delivers one. Each loadUrl
 * installs a fresh ContentWebViewClient with a BrowserLinkHandler, which sends every link other
 * than the current page and about:blank out as a local broadcast. The WebView follows the
 * fragment's pause, resume and destroy callbacks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.web.client.ContentWebViewClient;
import com.ralsavia.paperlitsp.di.FeedListener;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONObject;

public class WebContentLiveFragment extends BaseFragment2 implements FeedListener {


    /**
     * All three views are created in onCreateView; loadUrl and the lifecycle callbacks dereference
     * webView, so they rely on a view having been built.
     */
    private ProgressBar progressBar;
    private FrameLayout container;
    private WebView webView;

    // last URL loaded; links to it are not sent to the browser
    private String currentUrl;

    public static WebContentLiveFragment newInstance(String url) {
        Bundle b = new Bundle();
        b.putString("arg_key_url", url);
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment created without arguments throws NullPointerException here.
        String url = getArguments().getString("arg_key_url");

        // The views are rebuilt on every onCreateView, and loadUrl needs the new web view, so they
        // must be built first.
        setupViews();
        loadUrl(url);

        configureWindow();

        return this.container;
    }

    /**
     * Resizes the window when the soft keyboard is shown.
     */
    private void configureWindow() {
        // The mode is set on the activity's window, so it stays in effect after this fragment goes
        // away.
        getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setupViews() {
        createContainer();
        createProgressBar();
        createWebView2();
        // FrameLayout draws later children on top, so the full-size web view is drawn over the
        // progress bar.
        this.container.addView(this.progressBar);
        this.container.addView(this.webView);
    }

    private void createContainer() {
        container = new FrameLayout(getContext());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER;
        container.setLayoutParams(lParams);
        container.setBackgroundColor(ViewUtils.getColor(getContext(), R.color.white));
    }

    private void createProgressBar() {
        progressBar = new ProgressBar(getContext());
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lParams);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void createWebView2() {
        // a previous view's web view is no longer shown
        if (webView != null) {
            // BaseFragment2 retains the instance, so the field can still hold the web view from an
            // earlier onCreateView.
            webView.destroy();
        }
        // create
        webView = new WebView(getContext());

        // layout
        webView.setLayoutParams(new FrameLayout.LayoutParams(// xxx: forziamo il layout da usare
                                                             LayoutParams.MATCH_PARENT,
                                                             LayoutParams.MATCH_PARENT));

        // settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // xxx: force to fit content to width
        // user agent of a tablet browser
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 7 Build/MOB30J) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
        Logger.log("WebContentLiveFragment - createWebView() - Created webView for WebContent");
    }

    public void loadUrl(String url) {
        // Set before the client is built, because the client is given currentUrl and
        // BrowserLinkHandler compares links against it.
        this.currentUrl = url;
        // A new client is made for each load so that it is built with the new URL.
        webView.setWebViewClient(new ContentWebViewClient(getContext(),
                progressBar,
                webView,
                currentUrl,
                new BrowserLinkHandler(getContext()),
                                                                     "WebContentLiveFragment"));
        webView.loadUrl(url);
        Logger.log("WebContentLiveFragment - Loaded URL for WebContent: " + currentUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, not only this one, until
        // resumeTimers is called.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        //we have to destroy the webView
        webView.destroy();

        //and destroy it's reference
        webView = null;

        super.onDestroy();
    }


    @Override
    public void onJsonReady(JSONObject msg) {
        // A message without url yields optString's default value, which is still passed to
        // loadUrl.
        loadUrl(msg.optString("url"));
    }


    private class BrowserLinkHandler implements ContentWebViewClient.UrlHandler {

        private final Context context;

        private BrowserLinkHandler(Context context) {
            this.context = context;
        }

        @Override
        public void shouldOverrideUrl(String url) {
            // Example: a link equal to the loaded URL, or to about:blank, sends nothing; any other
            // URL is broadcast with ppbt set to "browser". Matching uses exact string equality.
            if (!url.equals(currentUrl) && !url.equals("about:blank")) {

                openInBrowser(url, "browser");

                Logger.log("WebContentLiveFragment - shouldOverrideUrlLoading() called ppbt_browser for url " + url);
            }
        }

        private void openInBrowser(String url, String type) {
            Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            intent.putExtra("url", url);
            intent.putExtra("ppbt", type);
            // LocalBroadcastManager delivers only within this app's process, to receivers
            // registered for this action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
