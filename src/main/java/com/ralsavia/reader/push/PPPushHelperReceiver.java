package com.ralsavia.reader.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands push broadcasts to GcmIntentService while holding a wake lock. GcmIntentService releases
 * the lock through completeWakefulIntent().
 */
public class PPPushHelperReceiver extends WakefulBroadcastReceiver {

	/**
	 * Start registration task on another thread
	 */
	public static void startRegistration() {
		// Registration blocks on the network, so it runs on its own thread and not on the
		// caller's.
		new Thread(new RegistrationTask()).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		forwardToGcmService(context, intent);
	}

	/**
	 * Forward the message to the {@link GcmIntentService}
	 */
	private void forwardToGcmService(Context context, Intent intent) {
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
	}
}
