/*
 * Wraps a BillingService in a Binder so that bound clients can reach the service instance
 * directly.
 */
package com.ralsavia.reader.billing;

import android.os.Binder;

public class BillingBinder extends Binder {

	private final BillingService billingService;
	
	public BillingBinder(BillingService s) {
		billingService = s;
	}
	
	public BillingService getService() {
		return billingService;
	}
	
}
