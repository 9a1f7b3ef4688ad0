package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.util.AppUtils;

/**
 * BroadcastReceiver which receives connection change events.
 * If the device is online, the local broadcast 'PPNativeHomeActivity.appwentonline' will be sent.
 */
public class HomeConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * The connection state is re-checked here instead of being read from the intent. Nothing is
     * sent while offline, so listeners hear only about going online.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isOnline(context)) {
            // The action string must match the home screen's IntentFilter exactly. The broadcast
            // stays inside this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                    "PPNativeHomeActivity.appwentonline"));
        }
    }
}
