/*
 * Fetches every page of purchased transactions on a background thread and merges them into one
 * list, reporting progress to an optional listener. fetchTransactions hands a PageCollector to
 * PaginatedApiCaller, which drives the collector's fetchPage and callback methods. The collector
 * keeps the merged list between pages. On error or finish it sends the list to the bound service
 * through deliverResult, then notifies the listener.
 */
package com.ralsavia.billing.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionsFetchListener;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.factory.paging.PagedApiCall;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

public class FetchTransactionsTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final RalsaviaService ralsaviaService;
	private final BillingSPServiceBinder serviceBinder;
	/**
	 * May be null; every use checks it first.
	 */
	private final TransactionsFetchListener listener;

	public FetchTransactionsTask(Activity activity, RalsaviaService ralsaviaService, Binder serviceBinder, TransactionsFetchListener listener) {
		this.activity = activity;
		this.ralsaviaService = ralsaviaService;
		this.serviceBinder = (BillingSPServiceBinder) serviceBinder;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fetchTransactions();
		return null;
	}

	private void fetchTransactions() {
		PageCollector collector = new PageCollector(activity);
		PaginatedApiCaller<PurchasedTransactionList> caller = new PaginatedApiCaller<PurchasedTransactionList>(collector);
		caller.start();
	}

	private class PageCollector implements PagedApiCall<PurchasedTransactionList> {

		/**
		 * Null until the first page arrives, so an error before any page delivers a null list. The
		 * first page's own list object is kept, and later pages are appended into it.
		 */
		private PurchasedTransactionList cumulated;
		private final Activity activity;

		PageCollector(Activity activity) {
			this.activity = activity;
		}

		@Override
		public PurchasedTransactionList fetchPage(int page) throws ApiException, IOException {
			return ralsaviaService.fetchPurchasedTransactions(activity, page);
		}

		@Override
		public void onPage(PurchasedTransactionList object, int totalItems, int totalPages, int page) {
			if (cumulated == null) {
				cumulated = object;
			} else {
				cumulated.append(object);
			}

			if (listener != null) {
				// Reports totalPages before page, the reverse of the order onPage receives them.
				// For page 2 of 5 the call is onProgress(5, 2).
				listener.onProgress(totalPages, page);
			}
		}

		@Override
		public void onError(Exception e) {
			String errorMessage = e.getMessage();
			// The pages merged before the failure are still delivered, flagged as unsuccessful.
			deliverResult(false, cumulated, errorMessage);

			if (listener != null) {
				listener.onError(errorMessage);
			}
		}

		@Override
		public void onFinished() {
			// The service is told before the listener, both on success and on error.
			deliverResult(true, cumulated, null);

			if (listener != null) {
				listener.onComplete();
			}
		}
	}

	private void deliverResult(boolean result, PurchasedTransactionList purchasess, String errorMessage) {
		// The result is dropped without notice when the binder currently has no service. The two
		// trailing arguments are always null for this task.
		if (serviceBinder != null && serviceBinder.getService() != null) {
			BillingSPService serviceListener = serviceBinder.getService();
			serviceListener.handleTransactionResult(result, purchasess, errorMessage, null, null);
		}
	}
}
