package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the intro screen.
 */
public class LoadIntroReceiver extends BroadcastReceiver {
    private final SplashHost helper;

    public LoadIntroReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.openIntro();
    }
}
