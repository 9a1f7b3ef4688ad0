/*
 * A WebView that shows one page of an HPUB book and turns its in-page links and taps into listener
 * calls. setupPage configures settings, installs HpubPageWebClient and VideoChromeClient, then
 * loads the page file. Custom "navto:" and "goto:" links arrive through navigateTo and map to
 * PageNavigationListener calls. A page animation is queued by startPageAnims and posted only after
 * notifyPageLoaded marks the page ready, so the two may arrive in either order. onPause hides any
 * full-screen video and drops queued posts.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.activity.folioreader.FolioLinkListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.HitTestGestureListener;

public class HpubSinglePageWebView extends WebView implements FolioLinkListener {

    public static final String TAG = HpubSinglePageWebView.class.getSimpleName();
    private GestureDetector gestureDetector;
    private BookJson bookJson;
    private PageNavigationListener listener;
    private int pageIndex;
    private String filePath;
    private String anchor;
    private VideoChromeClient chromeClient;
    /**
     * Posts the animation runnable to the thread that created the view.
     */
    private Handler handler = new Handler();
    /**
     * Set by startPageAnims and kept, so each later page-finished event posts it again.
     */
    private Runnable pendingAnim = null;
    private boolean ready = false;

    public HpubSinglePageWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(getContext(), new TapListener(this));
    }

    public HpubSinglePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(getContext(), new TapListener(this));
    }

    /**
     * bookJson and the listener must be assigned before the web client is constructed, because its
     * constructor reads the listener and its link handling reads bookJson from this view.
     */
    public void setupPage(final FragmentActivity activity, String issueId, String issueName, View root, BookJson bookJson, String filePath, int pageIndex, PageNavigationListener pageNavigationListener) {
        this.bookJson = bookJson;
        listener = pageNavigationListener;
        this.pageIndex = pageIndex;
        this.filePath = filePath;
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // When the gesture detector claims the event, such as a tap, the WebView handles
                // it directly. Otherwise false lets normal touch dispatch continue.
                if (gestureDetector.onTouchEvent(event)) {
                    return onTouchEvent(event);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!HpubSinglePageWebView.this.bookJson.isZoomable()) {

                    }
                }
                return result;
            }
        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        setZoomEnabled(bookJson.isZoomable());
        setWebViewClient(new HpubPageWebClient(issueId, issueName, this, activity, filePath));
        chromeClient = new VideoChromeClient(activity, root);
        setWebChromeClient(chromeClient);
        loadFile();
    }

    private void loadFile() {
        loadUrl("file://" + filePath);
    }

    /**
     * Null or empty anchors are ignored. Repeating the last anchor first loads about:blank, so the
     * fragment URL is a new load instead of the current one.
     */
    public void loadAnchor(String anchor) {
        if (anchor != null && !TextUtils.isEmpty(anchor)) {
            if (this.anchor != null && this.anchor.equals(anchor)) {
                loadUrl("about:blank");
            }
            loadUrl("file://" + filePath + "#" + anchor);
            this.anchor = anchor;
        }
    }

    private void setZoomEnabled(boolean zoomable) {
        Logger.log(TAG + " - Zoom enabled: " + zoomable);
        getSettings().setSupportZoom(zoomable);
        getSettings().setBuiltInZoomControls(zoomable);
        // On-screen zoom buttons stay hidden; only gesture zoom follows the book setting.
        getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void navigateTo(String url, boolean bUseBackstack, boolean finishIssue) {
        if (url != null) {
            if (url.startsWith("navto:")) {
                handleNavTo(url);
            } else if (url.startsWith("goto:")) {
                handleGoto(url);
            }
        }
    }

    private void handleNavTo(String url) {
        String remainder = url.substring("navto://".length());
        String anchor = null;
        if (remainder.indexOf('#') != -1) {
            String[] pieces = remainder.split("#");
            if (pieces.length == 2) {
                remainder = pieces[0];
                anchor = pieces[1];
            }
        }
        int indexToLoad = getBookJson().getContents().indexOf(remainder);
        if (indexToLoad >= 0) {
            listener.navigateToPage(indexToLoad, anchor);
        }
    }

    private void handleGoto(String url) {
        String target = url.substring("goto://".length());
        if (!TextUtils.isEmpty(target)) {
            String[] pieces = target.split("/");
            if (pieces.length == 2) {
                String preName = pieces[0];
                String behName = pieces[1];
                if (preName.equalsIgnoreCase("ApplicationViewState")) {
                    int sel = -1;
                    switch (behName) {
                        case "sections":
                            sel = 0;
                            break;
                        case "library":
                            sel = 1;
                            break;
                    }
                    switch (sel) {
                        case 0:
                            listener.openSections();
                            break;
                        case 1:
                            listener.openLibrary();
                            break;
                    }
                } else if (preName.equalsIgnoreCase("FolioNavigation") && behName.equalsIgnoreCase("lastview")) {
                    listener.openLastView();
                }
            }
        }
    }

    /**
     * Called from the web client's onPageFinished. ready is never reset, so later startPageAnims
     * calls post at once.
     */
    public void notifyPageLoaded() {
        ready = true;
        enableHardwareLayer();
        runPendingAnim();
    }

    private void enableHardwareLayer() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void runPendingAnim() {
        if (pendingAnim != null) {
            handler.post(pendingAnim);
        }
    }

    public PageNavigationListener getListener() {
        return listener;
    }

    public BookJson getBookJson() {
        return bookJson;
    }

    @Override
    public void onResume() {
        super.onResume();
        startPageAnims();
    }

    @Override
    public void onPause() {
        super.onPause();
        chromeClient.onHideCustomView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Before the page has loaded, the runnable waits for notifyPageLoaded; after, it is posted
     * immediately.
     */
    public void startPageAnims() {
        pendingAnim = new AnimRunnable();
        if (ready) {
            runPendingAnim();
        }
    }

    /**
     * Taps on links are left to the WebView; any other single tap goes to the listener, whose
     * result becomes the consumed flag.
     */
    private class TapListener extends HitTestGestureListener {

        TapListener(WebView webView) {
            super(webView);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = true;
            if (!isLinkHit()) {
                handled = listener.onUnhandledTap();
            }
            return handled;
        }
    }

    private class AnimRunnable implements Runnable {

        @Override
        public void run() {
            // Calls the page's own script function with this page's index, e.g. index 4 gives
            // "onPageLoadAnims(4);". KitKat and later use evaluateJavascript, and older versions
            // load a javascript: URL.
            String injectCallback = "onPageLoadAnims(" + pageIndex + ");";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(injectCallback, null);
            } else {
                loadUrl("javascript:" + injectCallback);
            }
        }
    }
}
