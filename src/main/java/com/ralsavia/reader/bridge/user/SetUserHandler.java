/*
 * Takes the first JavaScript argument as a user name and makes it the current user, then starts a
 * background subscription recheck and replies with an empty success.
 */
package com.ralsavia.reader.bridge.user;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.model.User;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;

public class SetUserHandler implements JsHandler {

    @Override
    public void handle(Context context, JSONArray args, Callback callback) {
        ReaderApplication application = (ReaderApplication) ((Activity) context).getApplication();
        try {
            String username = args.getString(0);
            application.setCurrentUser(new User(username));
            ServerBillingService.checkSubscriptionInBackground(context);
            callback.success("");
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("error");
        }
    }
}
