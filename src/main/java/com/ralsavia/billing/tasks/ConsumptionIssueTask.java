/*
 * Loads purchases for a pair of string values on a background thread and reports the result twice.
 * It goes first to the caller's Callback and then to the BillingSPService as a transaction result
 * tagged "subs". An exception from the load is logged and turned into success false, a null list
 * and its message; it is not rethrown.
 */
package com.ralsavia.billing.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

public class ConsumptionIssueTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final RalsaviaService ralsaviaService;
	private final BillingSPService service;

	private final String first;
	private final String second;
	/**
	 * Must be non-null. onResult is invoked on the worker thread, not the main thread.
	 */
	private Callback callback;

	public ConsumptionIssueTask(Context context, Callback callback, RalsaviaService ralsaviaService, BillingSPService service, String first, String second) {
		this.context = context;
		this.callback = callback;
		this.ralsaviaService = ralsaviaService;
		this.service = service;
		this.first = first;
		this.second = second;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.fetchTransactions();
		return null;
	}

	private void fetchTransactions() {

		// load data
		boolean success = true;
		String errorMessage = null;
		PurchasedTransactionList list = null;

		try {
			// first and second are passed to the load call unchanged.
			list = ralsaviaService.loadPurchasesForPair(context, first, second);
		} catch (Exception e) {
			success = false;
			Log.e("ReaderApp", "BillingService.requestConsumptionIssueTransactions - " + e.getMessage());
			errorMessage = e.getMessage();
		}

		// deliver results
		callback.onResult(success, list, errorMessage);

		// Runs after the callback, so a callback that throws prevents the service from being told.
		notifyService(success, errorMessage, list);
	}

	private void notifyService(boolean success, String errorMessage, PurchasedTransactionList list) {
		// The last two arguments are fixed to null and "subs" for every result from this task.
		this.service.handleTransactionResult(success, list, errorMessage, null, "subs");
	}

	public interface Callback {
		void onResult(boolean success, PurchasedTransactionList list, String errorMessage);
	}
}
