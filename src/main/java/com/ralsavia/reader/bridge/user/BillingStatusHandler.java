/*
 * Answers a JavaScript billing-status request while the "billing-usercsbilling" feature is on. A
 * background task asks ServerBillingService whether a subscription is active, then on the main
 * thread it replies with that status and the stored billing JSON. With the feature off, it replies
 * with an error straight away.
 */
package com.ralsavia.reader.bridge.user;

import android.content.Context;
import android.os.AsyncTask;

import com.ralsavia.reader.billing.server.ServerBillingService;
import com.ralsavia.reader.bridge.JsHandler;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingStatusHandler implements JsHandler {

    @Override
    public void handle(Context context, JSONArray args, final Callback callback) {
        if (AppConfig.getInstance().isEnabled("billing-usercsbilling")) {
            new AsyncTask<Void, Void, Void>() {

                // Written in doInBackground and read in onPostExecute, which the AsyncTask runs
                // afterwards on the main thread.
                private boolean subscribed = false;

                @Override
                protected Void doInBackground(Void... nothing) {
                    checkSubscription(nothing);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    sendResult(result);
                }

                protected Void checkSubscription(Void... nothing) {
                    // The server check happens here, off the main thread, because doInBackground
                    // calls this method.
                    subscribed = ServerBillingService.checkSubscription(true);
                    return null;
                }

                protected void sendResult(Void result) {
                    try {
                        // Reply shape, e.g. {"result":"success","response":{…billing JSON}} when
                        // subscribed, or "error" in result otherwise; both cases use
                        // callback.success.
                        String status = subscribed ? "success" : "error";
                        JSONObject jsonResponse = new JSONObject();
                        JSONObject json = ServerBillingService.loadBillingJson();
                        jsonResponse.put("result", status);
                        jsonResponse.put("response", json);
                        callback.success(jsonResponse);
                    } catch (JSONException e) {
                        callback.error("Json Error");
                    }
                }
            }.execute();
        } else {
            callback.error("RCS billing not supported");
        }
    }
}
