package com.ralsavia.paperlitcore.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcast receiver implementation for firebase configuration updates.
 */
public class ConfigurationUpdateReceiver extends BroadcastReceiver {

    private final ConfigurationView callbacks;
    private final AppConfiguration2 configuration;
    private final LocalBroadcastManager localBroadcastManager;

    public ConfigurationUpdateReceiver(LocalBroadcastManager localBroadcastManager,
                                       AppConfiguration2 configuration,
                                       ConfigurationView callbacks) {
        this.localBroadcastManager = localBroadcastManager;
        this.configuration = configuration;
        this.callbacks = callbacks;
    }

    /**
     * Handles a single update. It unregisters first so later broadcasts skip this instance, merges
     * the patch, shows it, then broadcasts configurationUpdated.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //Unregister, this receiver only needs to capture one interception
        localBroadcastManager.unregisterReceiver(this);

        //Get the patch as a string and update the config
        String patch = intent.getStringExtra("FirebaseService.configuration");
        // The same raw patch string is merged here and then passed to showMessage.
        configuration.updateFromJson(patch);

        //Pass the patch to the callbacks
        callbacks.showMessage(patch);

        //Notify that the configuration was updated
        localBroadcastManager.sendBroadcast(new Intent("SPApplication.configurationUpdated"));
    }

}
