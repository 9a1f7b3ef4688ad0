/*
 * Runnable, started on its own thread by PPPushHelperReceiver.startRegistration, that registers
 * the device for GCM once. When push is available and no ID is stored under "registrationId" in
 * the "Ralsavia" preferences, it registers, reports the ID, then stores it. Reporting logs the ID,
 * records it as an analytics screen view, and requests the configured events URL with the ID
 * filled in.
 */
package com.ralsavia.reader.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;

import java.io.IOException;

class RegistrationTask implements Runnable {

    @Override
    public void run() {
        SharedPreferences prefs = ReaderApplication.getInstance().getSharedPreferences("Ralsavia", android.content.Context.MODE_PRIVATE);
        Context appContext = (Context) ReaderApplication.getInstance();
        // When push isn't available, the task ends without touching preferences or the network.
        if (AppUtils.isPushAvailable(appContext)) {

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);

            String registrationId = prefs.getString("registrationId", null);


            // A stored non-empty ID stops the task, so later runs do nothing until that entry is
            // removed.
            if (TextUtils.isEmpty(registrationId)) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(appContext);
                    }

                    // Blocking network call with one sender ID read from resources;
                    // startRegistration keeps it off the calling thread.
                    registrationId = gcm.register(new String[]{appContext.getString(R.string.sender_id_push_service)});
                    msg = "Device registered, registration ID=" + registrationId;

                    // sendRegistrationIdToServer catches its own exceptions, so a failed report
                    // does not stop the store below. An IOException from register skips both steps
                    // and leaves the preference empty for a later run.
                    handleRegistrationResult(appContext, registrationId, null);

                    storeRegistrationId(appContext, registrationId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                    AnalyticsManager.getInstance().trackEvent(
                            "push-service-error", msg);
                }

                Log.d("ReaderApp", "PPPushHelperReceiver.register - " + msg);
            }
        }
    }

    /**
     * Tracks the registration ID and sends it to the server; removes the stored
     * registration ID when a notification type is given.
     *
     * @param context          application's context.
     * @param registrationId   registration ID
     * @param notificationType when not null, the stored registration ID is removed
     */
    private static void handleRegistrationResult(Context context, String registrationId,
                                                 String notificationType) {

        // With a null ID nothing is reported. run passes a null notification type, so the removal
        // branch below does not apply there.
        if (registrationId != null) {
            Log.d("ReaderApp", "PushService.OnReceive: registrationId = " + registrationId);

            AnalyticsManager.getInstance().trackScreenView("android-"
                    + registrationId);

            sendRegistrationIdToServer(context, registrationId);
        }

        if (notificationType != null) {
            // Removes the ID from the same preferences file that storeRegistrationId writes, so
            // the next run registers again.
            final SharedPreferences prefs = context.getSharedPreferences("Ralsavia", android.content.Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove("registrationId");
            editor.apply();
        }
    }

    private static void storeRegistrationId(Context context,
                                            String registrationId) {
        final SharedPreferences prefs = context.getSharedPreferences("Ralsavia", android.content.Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registrationId", registrationId);
        editor.apply();

    }


    /**
     * Sends the registration ID to the configured events URL.
     */
    private static boolean sendRegistrationIdToServer(Context context, String registrationId) {

        // Returns true whenever no exception occurs, including when no events URL is configured
        // and nothing is sent.
        boolean result = false;
        try {
            Log.d("ReaderApp", "PushService.sendRegistrationIdToServer - sending registration ID " + registrationId + " to server ");

            PackageInfo pInfo = AppUtils.getPackageInfo(context);
            String pushServiceURL = AppConfig.getInstance().getValue("events-url");

            if (!TextUtils.isEmpty(pushServiceURL)) {
                // Fills the four %@ placeholders. For package p and ID r,
                // "category=%@&action=%@&label=%@&value=%@" becomes
                // "category=p&action=pushtoken&label=android-r&value=-1"; placeholders written any
                // other way are left as they are.
                pushServiceURL = pushServiceURL.replace("category=%@", "category=" + pInfo.packageName).replace("action=%@", "action=pushtoken").
                        replace("label=%@", "label=android-" + registrationId).replace("value=%@", "value=-1");

                pushServiceURL = AppUtils.formatUrl(pushServiceURL);

                Log.d("ReaderApp", "PushService.sendRegistrationIdToServer - pushService url: " + pushServiceURL);

                // The request is made with no listener, so its response is not read here.
                CacheManager.getInstance().download(pushServiceURL, (DownloadListener) null);
            }

            result = true;

        } catch (Exception e) {
            Log.e("ReaderApp", "PushService.sendRegistrationIdToServer - exception while checking in: " + e.getMessage(), e);
        }
        return result;
    }

}
