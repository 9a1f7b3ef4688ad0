package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class UrlPPBTBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String ppbt = intent.getStringExtra("ppbt");
        final String url = intent.getStringExtra("url");
        Log.d("ReaderApp", "UrlPPBTBroadcastReceiver open ppbt: " + ppbt
                + ", url: " + url);
        // ppbt is lower-cased before dispatch, so subclasses match lower-case values only. The url
        // is passed on as received.
        openUrl(context, ppbt.toLowerCase(), url);
    }

    /*
     * Open the content pointed by the url in the way given by the ppbt value
     */
    protected abstract void openUrl(Context context, String ppbt, String url);
}
