/*
 * Wraps a JSON array of purchases in an object under the key "data" and pages through
 * ralsaviaService.parsePurchases with that object on a background thread. The pages are merged
 * into one list. The merged list goes to the bound BillingSPService together with the two string
 * values passed to the constructor. Those values are forwarded unchanged on both success and
 * failure.
 */
package com.ralsavia.billing.tasks;

import android.os.AsyncTask;
import android.os.Binder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitcore.factory.paging.PagedApiCall;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesUploadTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Stored as given. For example, [{…},{…}] is sent as {"data":[{…},{…}]}.
	 */
	private final JSONArray purchases;
	private final String firstValue;
	private final String secondValue;

	private final RalsaviaService ralsaviaService;
	private final BillingSPServiceBinder serviceBinder;

	public PurchasesUploadTask(RalsaviaService ralsaviaService, Binder serviceBinder, JSONArray purchases, String firstValue, String secondValue) {
		this.ralsaviaService = ralsaviaService;
		this.serviceBinder = (BillingSPServiceBinder) serviceBinder;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.purchases = purchases;
	}

	@Override
	protected Void doInBackground(Void... params) {
		startPaging(this.purchases, this.firstValue, this.secondValue);
		return null;
	}

	private void startPaging(JSONArray purchases, String firstValue, String secondValue) {
		try {
			JSONObject obj = new JSONObject();
			// If wrapping throws, the stack trace is printed and paging never starts, so the
			// service receives no result at all.
			obj.put("data", purchases);

			// The same data object is reused for every page request; only the page number changes
			// between calls.
			PurchasePageCall call = new PurchasePageCall(obj, firstValue, secondValue);
			PaginatedApiCaller<PurchasedTransactionList> caller = new PaginatedApiCaller<PurchasedTransactionList>(call);
			caller.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class PurchasePageCall implements PagedApiCall<PurchasedTransactionList> {

		private final JSONObject data;
		private final String firstValue;
		private final String secondValue;

		/**
		 * Null until the first page, then the first page's list with each later page appended.
		 */
		private PurchasedTransactionList cumulated;

		PurchasePageCall(JSONObject data, String firstValue, String secondValue) {
			this.data = data;
			this.firstValue = firstValue;
			this.secondValue = secondValue;
		}

		@Override
		public PurchasedTransactionList fetchPage(int page) throws ApiException, IOException {
			// Any ApiException or IOException thrown here is left to PaginatedApiCaller to handle.
			return ralsaviaService.parsePurchases(data, page);
		}

		@Override
		public void onPage(PurchasedTransactionList object, int totalItems, int totalPages, int page) {
			if (cumulated == null) {
				cumulated = object;
			} else {
				cumulated.append(object);
			}
		}

		@Override
		public void onError(Exception e) {
			String errorMessage = e.getMessage();
			// Partial results and the error message are delivered together, flagged as
			// unsuccessful.
			deliverResult(false, cumulated, errorMessage, this.firstValue, this.secondValue);
		}

		@Override
		public void onFinished() {
			// The two values go back to the service exactly as received, so it can match the
			// result to its request.
			deliverResult(true, cumulated, null, this.firstValue, this.secondValue);
		}
	}

	private void deliverResult(boolean result, PurchasedTransactionList purchases, String errorMessage, String firstValue, String secondValue) {
		// Both the binder and its current service must be present, or the result is silently
		// discarded.
		if (serviceBinder != null) {
			BillingSPService serviceListener = serviceBinder.getService();
			if (serviceListener != null) {
				serviceListener.handleTransactionResult(result, purchases, errorMessage, firstValue, secondValue);
			}
		}
	}
}
