package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the banner screen.
 */
public class LoadBannerReceiver extends BroadcastReceiver {
    private final SplashHost helper;

    public LoadBannerReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.openBanner();
    }
}
