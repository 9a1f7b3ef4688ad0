package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the splash fade-out, once the splash has timed out.
 */
public class GlobalTimeoutReceiver extends BroadcastReceiver {
    private final SplashHost helper;

    public GlobalTimeoutReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.fadeOutSplash();
    }
}
