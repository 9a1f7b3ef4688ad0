package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.Binder;

import com.ralsavia.billing.services.PurchaseRequest;
import com.ralsavia.paperlitcore.api.RalsaviaService;

/**
 * The service's answer to a purchase request: fetches the purchased transactions, telling the
 * request of each page.
 */
public class PurchaseTask extends FetchTransactionsTask {

	public PurchaseTask(Activity activity, RalsaviaService ralsaviaService, Binder serviceBinder, PurchaseRequest request) {
		super(activity, ralsaviaService, serviceBinder, request);
	}
}
