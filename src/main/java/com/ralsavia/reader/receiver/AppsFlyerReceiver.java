/*
 * Broadcast receiver that passes each received context and intent unchanged to a static handler in
 * another package.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    com.a.a.c_2.a(context, intent);
    }
}
