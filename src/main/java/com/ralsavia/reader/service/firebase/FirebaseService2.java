/*
 * Keeps a callback supplied with one configuration value. start registers for the local
 * "SPApplication.configurationUpdated" broadcast, and each broadcast re-runs the same lookup. The
 * lookup tries FirebaseService's static snapshot first, then the ReaderApplication settings, then
 * AppConfig.
 */
package com.ralsavia.reader.service.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;

/**
 * Follows one configuration value: start delivers it as it stands (the live configuration that
 * FirebaseService fetched, else the app's settings, else the legacy ones), and each configuration
 * update delivers it again, until stop. A missing value is not delivered.
 */
public class FirebaseService2 extends BroadcastReceiver {

    private final String key;
    private final Context context;
    private final FirebaseValueCallback callback;
    private boolean started;

    public FirebaseService2(String key, Context context, FirebaseValueCallback callback) {
        this.key = key;
        // Uses the application context where there is one, so the ReaderApplication check in
        // deliver can match.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public void start() {
        // The flag stops a second start from registering the receiver twice, but every start still
        // delivers.
        if (!started) {
            started = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("SPApplication.configurationUpdated"));
        }
        deliver();
    }

    public void stop() {
        // Calling stop before start, or calling it twice, does nothing.
        if (started) {
            started = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }

    public void release() {
        stop();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        deliver();
    }

    private void deliver() {
        Object value = FirebaseService.value(key);
        AppConfiguration2 settings = context instanceof ReaderApplication ? ((ReaderApplication) context).getConfiguration() : null;
        // Settings are searched through their nested sections, so the key "color" is found inside
        // {"theme":{"color":"#fff"}}.
        if (value == null && settings != null) {
            value = FirebaseService.find(settings.toJsonObject(), key);
        }
        if (value == null) {
            value = AppConfig.getInstance().getConfigValue(key);
        }
        // If all three sources lack the key, the callback is not called at all.
        if (value != null) {
            callback.onValue(value);
        }
    }
}
