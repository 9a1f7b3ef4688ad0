package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the splash fade-out, once the first content is shown.
 */
public class FirstContentReceiver extends BroadcastReceiver {
    private final SplashHost helper;

    public FirstContentReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.fadeOutSplash();
    }
}
