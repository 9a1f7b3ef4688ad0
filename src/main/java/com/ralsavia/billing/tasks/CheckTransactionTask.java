/*
 * Looks up purchases for one id on a background thread and reports the outcome to the bound
 * BillingSPService through notifyRedeem. checkTransactionResult catches any exception from the
 * load and logs it. It then makes exactly one delivery, with success false, a null list and the
 * exception message when the load failed.
 */
package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Binder;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

public class CheckTransactionTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final RalsaviaService ralsaviaService;
	private final BillingSPServiceBinder serviceBinder;
	/**
	 * Passed unchanged to loadPurchasesForId.
	 */
	private final String id;

	public CheckTransactionTask(Activity activity, RalsaviaService ralsaviaService, Binder serviceBinder, String id) {
		this.activity = activity;
		this.ralsaviaService = ralsaviaService;
		// The binder must be a BillingSPServiceBinder, or construction throws ClassCastException.
		this.serviceBinder = (BillingSPServiceBinder) serviceBinder;
		this.id = id;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.checkTransactionResult();
		return null;
	}

	private void checkTransactionResult() {
		PurchasedTransactionList list = null;
		// Only the catch clears this flag. A load that returns null is therefore still reported as
		// a success with a null list.
		boolean success = true;
		String errorMessage = null;

		try {
			list = loadTransactions();
		} catch (Exception e) {
			Log.e("ReaderApp", "BillingService.checkTransactionResult - " + e.getMessage());
			success = false;
			errorMessage = e.getMessage();
		}
		deliverResult(success, list, errorMessage);
	}

	private PurchasedTransactionList loadTransactions() throws ApiException, IOException {
		return ralsaviaService.loadPurchasesForId(activity, id);
	}

	private void deliverResult(boolean result, PurchasedTransactionList purchases, String errorMessage) {
		// Runs on the background thread. The binder's service must be non-null here, or this
		// throws outside the catch in checkTransactionResult.
		serviceBinder.getService().notifyRedeem(result, purchases, errorMessage);
	}
}
