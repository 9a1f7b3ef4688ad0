/*
 * Owns the life of one billing-service connection. bind builds the ServiceConnection, then starts
 * and binds the service. The connection callback fills billingService asynchronously, so
 * getBillingService and onActivityResult see null until the service has connected, and see null
 * again once it disconnects or unbind runs.
 */
package com.ralsavia.paperlitsp.di;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.MenuListener;

/**
 * Starts and binds the billing service for an activity. Once connected, the service gets the
 * activity and licenseManager, and a side menu activity refreshes its items.
 */
public class BillingServiceBinder {

    /**
     * Injected in the constructor, before bind can run, and handed to the service as its listener
     * on every connection.
     */
    RalsaviaService licenseManager;

    /**
     * Null until onServiceConnected runs, and reset to null on disconnect or unbind. Every method
     * that uses it checks for null first.
     */
    private BillingSPService billingService;
    private ServiceConnection serviceConnection;
    /**
     * Read when the connection arrives, so a setActivity call made before the service connects
     * still reaches the service.
     */
    private Activity activity;

    public BillingServiceBinder(Activity activity) {
        this.activity = activity;
        FragmentInjector.inject(this);
    }

    public void bind() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                // The binder is cast to BillingSPServiceBinder, so the bound service must return
                // that binder type.
                BillingSPServiceBinder serviceBinder = (BillingSPServiceBinder) binder;
                billingService = serviceBinder.getService();
                billingService.setActivity(activity);
                billingService.setListener(licenseManager);
                // the side menu's store items (subscriptions) sync once billing is connected
                if (activity instanceof MenuListener) {
                    ((MenuListener) activity).refreshMenuItems();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                billingService = null;
            }
        };
        // The service is started before it is bound, using the same activity as context.
        BillingSPService.startBillingService(activity);
        BillingSPService.bindToService(activity, serviceConnection);
    }

    public BillingSPService getBillingService() {
        return billingService;
    }

    public void unbind() {
        if (billingService != null) {
            billingService.unbindFromMarketService();
        }
        // Unbinding needs the serviceConnection created by bind. After this the activity is null,
        // and only setActivity gives the binder an activity again.
        activity.unbindService(serviceConnection);
        billingService = null;
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the service connects, or after it disconnects, are dropped.
        if (billingService != null) billingService.onActivityResult(requestCode, resultCode, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // An already connected service is moved to the new activity at once. Otherwise the
        // connection callback picks the field up later.
        if (billingService != null) billingService.setActivity(this.activity);
    }
}
