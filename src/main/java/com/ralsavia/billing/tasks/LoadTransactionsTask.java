/*
 * Loads every page of purchases for a Context on a background thread and merges them into one list
 * for the bound BillingSPService. PaginatedApiCaller drives the PageCollector, which appends each
 * page into the first page's list. On error or finish the collector passes that list to
 * handleTransactionResult. No progress is reported.
 */
package com.ralsavia.billing.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.factory.paging.PagedApiCall;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

public class LoadTransactionsTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final RalsaviaService ralsaviaService;
	private final BillingSPServiceBinder serviceBinder;

	public LoadTransactionsTask(Context context, RalsaviaService ralsaviaService, Binder serviceBinder) {
		this.context = context;
		this.ralsaviaService = ralsaviaService;
		this.serviceBinder = (BillingSPServiceBinder) serviceBinder;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fetchTransactions();
		return null;
	}

	private void fetchTransactions() {
		PageCollector collector = new PageCollector();
		PaginatedApiCaller<PurchasedTransactionList> caller = new PaginatedApiCaller<PurchasedTransactionList>(collector);
		caller.start();
	}

	private class PageCollector implements PagedApiCall<PurchasedTransactionList> {

		/**
		 * Null until the first page arrives, so an error on the first page delivers a null list.
		 */
		private PurchasedTransactionList cumulated;

		@Override
		public PurchasedTransactionList fetchPage(int page) throws IOException {
			// Declares only IOException, unlike the other collectors, which also declare
			// ApiException.
			return ralsaviaService.loadPurchases(context, page);
		}

		@Override
		public void onPage(PurchasedTransactionList object, int totalItems, int totalPages, int page) {
			if (cumulated == null) {
				cumulated = object;
			} else {
				// Appends into the first page's list object, which is mutated in place.
				cumulated.append(object);
			}
		}

		@Override
		public void onError(Exception e) {
			String errorMessage = e.getMessage();
			// Any pages merged before the failure are still passed on, flagged as unsuccessful.
			deliverResult(false, cumulated, errorMessage);
		}

		@Override
		public void onFinished() {
			deliverResult(true, cumulated, null);
		}
	}

	private void deliverResult(boolean result, PurchasedTransactionList purchasess, String errorMessage) {
		// Nothing is delivered when the binder has no service at this moment. The last two
		// arguments are always null here.
		if (serviceBinder != null && serviceBinder.getService() != null) {
			BillingSPService serviceListener = serviceBinder.getService();
			serviceListener.handleTransactionResult(result, purchasess, errorMessage, null, null);
		}
	}

}
