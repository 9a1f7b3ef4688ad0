/*
 * Connects an activity to the billing service between bind and unbind. bind registers a local
 * receiver for the refresh broadcast, then starts the billing service and binds to it; once
 * connected, the service is set up for this activity. unbind reverses both and drops the
 * references. onActivityResult forwards results to the service while it is connected.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralsavia.reader.billing.BillingBinder;
import com.ralsavia.reader.billing.BillingService;

public class ServiceBridge implements ActivityLifecycle {

	private Activity activity;
	private BroadcastReceiver receiver;
	private LocalBroadcastManager broadcastManager;
	private ServiceConnection connection;
	/**
	 * Set once the connection is established; cleared on disconnect or unbind.
	 */
	private BillingService boundService;

	public ServiceBridge(Activity activity, BroadcastReceiver receiver) {
		this.activity = activity;
		this.receiver = receiver;
		this.broadcastManager = LocalBroadcastManager.getInstance(this.activity);
	}

	@Override
	public void bind() {
		// The receiver gets only this refresh action, delivered in-process through
		// LocalBroadcastManager.
		IntentFilter filter = new IntentFilter("com.ralsavia.android.reader.action.homewebviewactivity.refresh");
		broadcastManager.registerReceiver(receiver, filter);
		Log.i("XXX","TODO: in SP we don't should never pass here.");
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder must be the billing service's BillingBinder for this cast to work.
				BillingBinder binder = (BillingBinder) service;
				boundService = binder.getService();
				boundService.initPaymentStore(activity);
				boundService.setCurrentActivity(activity);
				boundService.canRestore(true);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				boundService = null;
			}
		};
		// started before it is bound, so its start command sets it up (broadcasts, event tracker, server billing)
		BillingService.startService(activity.getApplication(), AppUtils.getPackageInfo(activity).packageName);
		Intent intent = new Intent(activity,
				BillingService.getServiceClass(AppUtils.getPackageInfo(activity).packageName));
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void unbind() {
		broadcastManager.unregisterReceiver(receiver);
		// Requires that the service has connected, since boundService is used directly here.
		boundService.unbindBillingService();
		activity.unbindService(connection);
		boundService = null;
		// The bridge drops its activity and receiver, so bind needs a new bridge afterwards.
		activity = null;
		receiver = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before the service connects are dropped.
		if (boundService != null) {
			boundService.onActivityResult(requestCode, resultCode, data);
		}
	}
}
