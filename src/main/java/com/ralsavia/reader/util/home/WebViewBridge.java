package com.ralsavia.reader.util.home;

import android.webkit.WebView;

import com.ralsavia.reader.model.event.DefaultJsEventDispatcher;
import com.ralsavia.reader.model.event.JsEventDispatcher;
import com.ralsavia.reader.model.event.NativeEventListener;
import com.ralsavia.reader.util.log.Logger;

/**
 * Fires Ralsavia events into a WebView as JavaScript and passes commands from the page to the
 * dispatcher. It reports itself ready at all times.
 */
public class WebViewBridge implements NativeEventListener {

    private JsEventDispatcher executor = new DefaultJsEventDispatcher(this);
    private WebView webView;

    public WebViewBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Sets the dispatcher that handles the commands forwarded from the web view
     *
     * @param dispatcher
     *              The dispatcher which is responsible of the commands
     */
    @Override
    public void setListener(JsEventDispatcher dispatcher) {
        this.executor = dispatcher;
    }

    /**
     * Fires an event via script code
     * @param evt The event to be fired
     */
    @Override
    public void fireEvent(String evt) {
        // For example, evt "pageLoaded" becomes "Ralsavia.pageLoaded();".
        String script = "Ralsavia." + evt + "();";
        executeScript(evt, script);
    }
    private void executeScript(final String eventName, final String command) {
        // Posted so that loadUrl runs on the WebView's UI thread.
        webView.post(new Runnable() {

            @Override
            public void run() {
                // The try/catch makes a failing handler log to the console instead of throwing
                // inside the page.
                String script = "javascript:try{" + command + "}catch(e){" +
                                    "console.log('exception firing " + eventName +" Ralsavia event from native');" +
                                "};";
                Logger.debug("WebActivityStateContext.executeJsCommandToWebView - webview: " + webView + "; command: " + script);
                webView.loadUrl(script);
            }
        });

    }

    /**
     * Clears the bridge's state; the bridge keeps none, so it does nothing.
     */
    public void reset() {
        // does nothing
    }

    /**
     * Told when the page starts loading; the bridge does nothing then.
     */
    public void onLoadStarted() {
        // does nothing
    }

    /**
     * Told when the page's loading state changes; the bridge does nothing then.
     */
    public void onLoadingChanged(boolean loading) {
        // does nothing
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setActive(boolean active) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispatchEvent(String cmd) {
        executor.dispatch(cmd);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        // does nothing
    }
}
