/*
 * IntentService that handles push intents forwarded by PPPushHelperReceiver. onHandleIntent sorts
 * them by GCM message type, records send errors with analytics, passes ordinary messages to
 * handlePush, and then releases the wake lock the receiver took. handlePush turns a JSON payload,
 * or a bare message extra, into a notification through the application's NotificationHelper.
 */
package com.ralsavia.reader.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service used to receive GCM notifications
 * 
 */
public class GcmIntentService extends IntentService {
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Intents with empty extras skip both branches, and message types other than the two
        // checked are ignored.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                String msg = "Send error: " + extras.toString();

                AnalyticsManager.getInstance().trackEvent(
                        "push-service-error", msg);
            } else if ("gcm"
                    .equals(messageType)) {
                handlePush(this, intent);
            }

        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        PPPushHelperReceiver.completeWakefulIntent(intent);
    }

    private void handlePush(Context context, Intent intent) {
        ReaderAppApi app = ReaderApplication.getInstance();
        String payload = intent.getStringExtra("payload");
        // Payloads the app marks as ignored end the work here, with no notification or log.
        if (AppUtils.isIgnoredPayload(payload)) {
            return;
        }
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject json = new JSONObject(payload);

                Log.d("ReaderApp",
                        "PushService.OnReceive - jsonArray payload = " + json);

                NotificationHelper helper = app.getPlatformPrefs();

                // Title plus message wins over the issue keys when both sets are present; a JSON
                // object with neither set shows nothing.
                if (json.has("title") && json.has("message")) {
                    String title = json.getString("title");
                    String message = json.getString("message");

                    Log.d("ReaderApp",
                            "PushService.OnReceive - title: " + title
                                    + ", message: " + message);
                    helper.showNotification(context, title, message);
                } else if (json.has("publicationId")
                        && json.has("issueId") && json.has("publicationName")
                        && json.has("issueName")) {
                    
                    // An issue announcement needs all four keys. The notification shows the
                    // publication name as its title and the issue name as its text, and the two
                    // ids are only logged.
                    String publicationId = json.getString("publicationId");
                    String publicationName = json.getString("publicationName");
                    String issueId = json.getString("issueId");
                    String issueName = json.getString("issueName");

                    Log.d("ReaderApp",
                            "PushService.OnReceive - publicationId: "
                                    + publicationId + ", issueId: " + issueId
                                    + ", issueName: " + issueName + ", publicationName: " + publicationName);

                    helper.showNotification(context, publicationName, issueName);
                }
            } catch (JSONException e) {
                // Any JSONException from parsing or reading keys is tracked and logged, and no
                // notification is shown.
                AnalyticsManager.getInstance().trackEvent(
                        "push-service-json-error", e.getMessage());
                Log.e("ReaderApp", "PushService.onReceive - exception : "
                        + e.getMessage(), e);
            }
        } else {

            // Without a payload, the plain message extra becomes the notification text, and the
            // session token goes in the position the other branches use for the title. An empty
            // message shows nothing.
            String title = intent.getStringExtra("message");
            String subtitle = ReaderApplication.getInstance().getSessionToken();

            if (!TextUtils.isEmpty(title)) {
                app.getPlatformPrefs().showNotification(context, subtitle, title);
            }
        }        
    }
}
