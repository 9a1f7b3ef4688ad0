/*
 * Stand-in for Google's campaign (install referrer) receiver (the file names it only by its shrunk
 * name). It keeps the campaign of an install broadcast in the app's preferences; nothing is sent.
 */
package com.google.android.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b_2 extends BroadcastReceiver {
    static final String PREFS = "google-campaign", REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER);
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REFERRER, referrer).apply();
        }
    }
}
