package com.ralsavia.reader.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast from the splash sequence: starts the tour help screen.
 */
public class LoadTourHelpReceiver extends BroadcastReceiver {
    private final SplashHost helper;
    /** The host registers this receiver in initialize and again in onResume: one broadcast opens one screen. */
    private Intent handled;

    public LoadTourHelpReceiver(SplashHost helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == handled) {
            return;
        }
        handled = intent;
        helper.openTourHelp();
    }
}
