/*
 * Receiver that turns connectivity broadcasts into one connected-or-not callback on the listener
 * given at construction.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing EXTRA_NO_CONNECTIVITY defaults to false, so broadcasts without it are reported
        // as connected.
        final boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        listener.onConnectivityChanged(!noConnectivity);
    }

    public interface ConnectivityListener {
        public void onConnectivityChanged(boolean connected);
    }
}
