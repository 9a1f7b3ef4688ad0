package com.ralsavia.billing.tasks;

import android.os.Binder;

import com.ralsavia.paperlitcore.api.RalsaviaService;

import org.json.JSONArray;

/**
 * Has the store's purchases verified: uploads them and reports the transactions they give to the
 * service with the product id and type.
 */
public class VerifyPurchasesTask extends PurchasesUploadTask {

	public VerifyPurchasesTask(RalsaviaService ralsaviaService, Binder serviceBinder, JSONArray purchases, String productId, String productType) {
		super(ralsaviaService, serviceBinder, purchases, productId, productType);
	}
}
