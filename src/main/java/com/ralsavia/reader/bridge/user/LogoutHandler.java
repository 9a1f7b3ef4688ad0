/*
 * Signs the user out from JavaScript: it clears the current user, starts a background subscription
 * recheck and replies with success without waiting for that recheck.
 */
package com.ralsavia.reader.bridge.user;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

public class LogoutHandler implements JsHandler {

    @Override
    public void handle(Context context, JSONArray args, Callback callback) {
        // Requires an Activity context; any other context makes this cast throw.
        ReaderApplication application = (ReaderApplication) ((Activity) context)
                .getApplication();
        application.clearCurrentUser();
        ServerBillingService.checkSubscriptionInBackground(context);
        callback.success("");
    }
}
