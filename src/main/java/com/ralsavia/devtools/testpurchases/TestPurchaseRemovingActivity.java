/*
 * Shows the wait layout and binds to the billing service. Once connected, it starts a
 * PurchaseRemovalTask with the service and this activity, and the task finishes the activity when
 * done.
 */
package com.ralsavia.devtools.testpurchases;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.ralsavia.devtools.R;

public class TestPurchaseRemovingActivity extends AppCompatActivity implements ServiceConnection {

    private IInAppBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);
        bindBillingService();
    }

    private void bindBillingService() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, so it binds only within the
        // com.android.vending package.
        intent.setPackage("com.android.vending");
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = IInAppBillingService.Stub.asInterface(service);
        new PurchaseRemovalTask(billingService, this).execute();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only this reference is cleared. A task already running keeps its own final copy of the
        // service.
        billingService = null;
    }
}
