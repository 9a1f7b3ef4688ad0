/*
 * Forwards each broadcast to two receivers in turn: first a fresh instance of another package's
 * receiver class, then a fresh AppsFlyerReceiver.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PPMultipleInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new com.google.android.a.a.b_2().onReceive(context, intent);
        new AppsFlyerReceiver().onReceive(context,intent);
    }
}
