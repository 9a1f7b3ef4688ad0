/*
 * Background service that, once started, listens for configuration changes, connectivity changes
 * and two app-local broadcasts, and forwards each event to the shared AnalyticsManager. onCreate
 * prepares the broadcast manager and the two receiver lists, onStartCommand registers the
 * receivers the first time it runs, and onDestroy unregisters them. System receivers go through
 * the service context and local ones through LocalBroadcastManager. Each list records which
 * unregister call its members need.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.receiver.ConnectivityReceiver;
import com.ralsavia.reader.receiver.OrientationReceiver;
import com.ralsavia.reader.receiver.ReceiverActionCallbackReceiver;
import com.ralsavia.reader.receiver.SubscriptionReceiver;

import java.util.ArrayList;
import java.util.List;

public class RcsService extends Service {

    /**
     * Created on the first bind and reused afterwards.
     */
    private ServiceBinder binder;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept apart from systemReceivers because each receiver must be unregistered through the same
     * manager it was registered with.
     */
    private List<BroadcastReceiver> localReceivers;
    private List<BroadcastReceiver> systemReceivers;

    /**
     * Analytics singleton that every receiver callback reports to.
     */
    private AnalyticsManager session;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new ServiceBinder(this);
        }

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localReceivers = new ArrayList<BroadcastReceiver>();
        systemReceivers = new ArrayList<BroadcastReceiver>();
        session = AnalyticsManager.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Receivers are registered on the first start command, not in onCreate, so a service that
        // is only bound never registers them.
        if (systemReceivers.isEmpty() && localReceivers.isEmpty()) {
            registerReceivers();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy; if the service was only bound, both lists are empty
        // and nothing is removed.
        unregisterReceivers();
        super.onDestroy();
    }

    private void registerReceivers() {
        ConnectivityReceiver connectivityReceiver = createConnectivityReceiver();
        OrientationReceiver configurationReceiver = createConfigurationReceiver();
        SubscriptionReceiver rcsSubscriptionReceiver = createRcsSubscriptionReceiver();
        ReceiverActionCallbackReceiver onCurrentUserChanges = createCurrentUserReceiver();

        // Configuration and connectivity changes are system broadcasts registered on the service
        // context, while the other two are app-local broadcasts.
        registerReceiver(configurationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        localBroadcastManager.registerReceiver(rcsSubscriptionReceiver, new IntentFilter("RCS_SUBSCRIPTION_CHECK"));
        localBroadcastManager.registerReceiver(onCurrentUserChanges, new IntentFilter("com.ralsavia.reader.receiver.RCS_CURRENT_USER_CHANGE"));

        // Each receiver is added to a list, so the empty-list check in onStartCommand skips later
        // registrations and onDestroy can undo each one.
        systemReceivers.add(configurationReceiver);
        systemReceivers.add(connectivityReceiver);
        localReceivers.add(rcsSubscriptionReceiver);
        localReceivers.add(onCurrentUserChanges);
    }

    private void unregisterReceivers() {
        
        for (BroadcastReceiver receiver : localReceivers) {
            localBroadcastManager.unregisterReceiver(receiver);
        }

        for (BroadcastReceiver receiver : systemReceivers) {
            unregisterReceiver(receiver);
        }
    }

    private ReceiverActionCallbackReceiver createCurrentUserReceiver() {
        return new ReceiverActionCallbackReceiver(new ReceiverActionCallbackReceiver.ActionCallback() {
            @Override
            public void onAction() {
                // A change of current user is reported to analytics as an app resume.
                session.onAppResume();
            }
        });
    }
    
    private SubscriptionReceiver createRcsSubscriptionReceiver() {
        return new SubscriptionReceiver(new SubscriptionReceiver.SubscriptionListener() {
            @Override
            public void onSubscriptionsChanged(boolean enabled) {
                session.setEnabledFlag(enabled);
            }
        });
    }

    private OrientationReceiver createConfigurationReceiver() {
        return new OrientationReceiver(new OrientationReceiver.OrientationListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                // The orientation value is passed straight through as an event code.
                session.trackCodeEvent(orientation);
            }
        });
    }

    private ConnectivityReceiver createConnectivityReceiver() {
        return new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean connected) {
                // The connectivity state is stored through setDebugFlag.
                session.setDebugFlag(connected);
            }
        });
    }

}
