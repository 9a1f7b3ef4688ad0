/*
 * Parses a URL the page navigates to into a call name, a callback id and a JSON argument array,
 * then hands them to the dispatcher. The handler receives a Callback whose success or error runs a
 * script back in the same web view. Handlers are registered in the constructor, before handleUrl
 * can dispatch anything. The answer script is posted to the web view before it is loaded.
 */
package com.ralsavia.reader.web;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.ralsavia.reader.bridge.lifecycle.CreatedEventHandler;
import com.ralsavia.reader.bridge.lifecycle.InitializedEventHandler;
import com.ralsavia.reader.bridge.lifecycle.PausedEventHandler;
import com.ralsavia.reader.bridge.lifecycle.ResumedEventHandler;
import com.ralsavia.reader.bridge.lifecycle.StartedEventHandler;
import com.ralsavia.reader.bridge.lifecycle.StoppedEventHandler;
import com.ralsavia.reader.bridge.user.BillingStatusHandler;
import com.ralsavia.reader.bridge.user.GetUserHandler;
import com.ralsavia.reader.bridge.user.LogoutHandler;
import com.ralsavia.reader.bridge.user.SetUserHandler;
import com.ralsavia.reader.model.event.DefaultJsEventDispatcher;
import com.ralsavia.reader.model.event.JsEventDispatcher;
import com.ralsavia.reader.util.Callback;
import com.ralsavia.reader.util.home.WebViewBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a page's calls to the app, folioreader://gap/&lt;name&gt;[/&lt;callbackId&gt;][?args=&lt;JSON
 * array&gt;]: each goes through the page's dispatcher to the handler registered under its name (the
 * lifecycle events created, initialized, started, resumed, paused, stopped reach the activity showing
 * the page; SetUser, GetUser, Logout, BillingStatus), and the handler's answer goes back to the page
 * as Ralsavia.onCallbackSuccess(callbackId, result) or Ralsavia.onCallbackError(callbackId, message).
 */
public class JsBridge {

    private final WebView webView;
    private final JsEventDispatcher dispatcher;

    public JsBridge(WebView webView) {
        this.webView = webView;
        this.dispatcher = new DefaultJsEventDispatcher(new WebViewBridge(webView));
        dispatcher.register("created", new CreatedEventHandler(webView));
        dispatcher.register("initialized", new InitializedEventHandler(webView));
        dispatcher.register("started", new StartedEventHandler(webView));
        dispatcher.register("resumed", new ResumedEventHandler(webView));
        dispatcher.register("paused", new PausedEventHandler(webView));
        dispatcher.register("stopped", new StoppedEventHandler(webView));
        dispatcher.register("SetUser", new SetUserHandler());
        dispatcher.register("GetUser", new GetUserHandler());
        dispatcher.register("Logout", new LogoutHandler());
        dispatcher.register("BillingStatus", new BillingStatusHandler());
    }

    /** Returns whether a handler took the call. */
    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        final String callbackId = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        Callback answer = new Callback() {
            @Override
            public void success(Object result) {
                // A String result is sent as a quoted JavaScript string. Any other result goes as
                // its String.valueOf text, so a JSONObject or a number arrives as a literal and
                // null arrives as null.
                answer("onCallbackSuccess", callbackId, result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result));
            }

            @Override
            public void error(String message) {
                answer("onCallbackError", callbackId, JSONObject.quote(message));
            }
        };
        try {
            // A missing args parameter means an empty argument list.
            String args = uri.getQueryParameter("args");
            // Malformed args throw a JSONException, which is answered to the page as an error and
            // still counts as handled.
            if (dispatcher.dispatch(webView.getContext(), name, new JSONArray(args != null ? args : "[]"), answer)) {
                return true;
            }
        } catch (JSONException e) {
            answer.error("Invalid arguments: " + e.getMessage());
            return true;
        }
        // Reached only when the dispatcher returned false because no handler took the name.
        Log.w("Reader", "JsBridge - unhandled call " + url);
        return false;
    }

    private void answer(String function, String callbackId, String value) {
        // The callback id is quoted as a JavaScript string literal. The call is wrapped in
        // try/catch, so a page without the Ralsavia callbacks does not throw.
        final String script = "javascript:try{Ralsavia." + function + "(" + JSONObject.quote(callbackId) + ", " + value + ");}catch(e){};";
        // loadUrl is posted to the web view rather than run here, so the answer reaches the page
        // on the view's own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
