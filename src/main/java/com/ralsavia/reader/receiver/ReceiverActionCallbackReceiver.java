/*
 * Receiver that ignores the broadcast's context and intent and calls its ActionCallback once per
 * broadcast, so the filter it is registered with decides what triggers the action.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that notifies its callback on every received broadcast.
 */
public class ReceiverActionCallbackReceiver extends BroadcastReceiver {

    private ActionCallback listener;

    public ReceiverActionCallbackReceiver(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onAction();
    }

    public interface ActionCallback {
        public void onAction();
    }
}
