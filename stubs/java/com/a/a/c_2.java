/*
 * Stand-in for the AppsFlyer tracking library's install-referrer handler (the file names it only by
 * its shrunk name). It keeps the referrer of an install broadcast in the app's preferences and
 * sends nothing anywhere.
 */
package com.a.a;

import android.content.Context;
import android.content.Intent;

public class c_2 {
    static final String PREFS = "appsflyer-data", REFERRER = "referrer";

    public static void a(Context context, Intent intent) {
        String referrer = intent.getStringExtra(REFERRER);
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REFERRER, referrer).apply();
        }
    }
}
