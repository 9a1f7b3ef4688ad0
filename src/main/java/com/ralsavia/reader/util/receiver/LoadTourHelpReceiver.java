package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the tour help screen.
 */
public class LoadTourHelpReceiver extends BroadcastReceiver {
    private final SplashHost helper;

    public LoadTourHelpReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.openTourHelp();
    }
}
