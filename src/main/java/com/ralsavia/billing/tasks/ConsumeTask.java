package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.paperlitcore.api.RalsaviaService;

/**
 * Consumes a code (a coupon): loads the purchases it gives and reports them to the service.
 */
public class ConsumeTask extends CheckTransactionTask {

	public ConsumeTask(Activity activity, RalsaviaService ralsaviaService, Binder serviceBinder, String purchaseToken) {
		super(activity, ralsaviaService, serviceBinder, purchaseToken);
	}
}
