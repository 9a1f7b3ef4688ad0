/*
 * Answers a JavaScript request for the current user by reading it from the ReaderApplication,
 * which it reaches through the activity context.
 */
package com.ralsavia.reader.bridge.user;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.model.User;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserHandler implements JsHandler {

    @Override
    public void handle(Context context, JSONArray args, Callback callback) {
        // The context must be an Activity whose application is a ReaderApplication; otherwise a
        // cast throws before any reply is sent.
        ReaderApplication application = (ReaderApplication) ((Activity) context)
                .getApplication();
        User user = application.getCurrentUser();
        JSONObject jsonResponse = new JSONObject();
        try {
            // A missing user still goes through callback.success, with "result" set to "error" and
            // an "error" message in place of "user".
            if (user != null) {
                jsonResponse.put("result", "success");
                jsonResponse.put("user", user);
            } else {
                jsonResponse.put("result", "error");
                jsonResponse.put("error", "no user found");
            }
            callback.success(jsonResponse);
        } catch (JSONException e) {
            callback.error(e.getMessage());
        }
    }
}
