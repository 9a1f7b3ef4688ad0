/*
 * Receiver that reports the device orientation to its listener whenever a broadcast arrives.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class OrientationReceiver extends BroadcastReceiver {

    private OrientationListener listener;
    
    public OrientationReceiver(OrientationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored and the orientation comes from the context's current
        // configuration. Every value other than landscape, undefined included, is reported as
        // portrait.
        if (context.getResources().getConfiguration().orientation == 
                Configuration.ORIENTATION_LANDSCAPE) {
            listener.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            listener.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
        }
    }
    
    public interface OrientationListener {
        public void onOrientationChanged(int orientation);
    }
}
