/*
 * Receiver that relays a boolean subscription flag from each broadcast to the listener given at
 * construction.
 */
package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubscriptionReceiver extends BroadcastReceiver {

    private SubscriptionListener listener;

    public SubscriptionReceiver(SubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without this extra is reported as having no subscriptions, because the default
        // is false.
        final boolean hasSubscriptions = intent.getBooleanExtra("it.rcs.gazzettadigitaledition.hasRCSSubscriptions", false);
        listener.onSubscriptionsChanged(hasSubscriptions);
    }

    public interface SubscriptionListener {
        public void onSubscriptionsChanged(boolean hasSubscriptions);
    }
}
