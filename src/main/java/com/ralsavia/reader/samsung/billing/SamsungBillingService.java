/*
 * Store-specific BillingService that delegates to the BillingListener from getPaymentStore.
 * Restores ask it for owned items, billing checks start a purchase with a fresh request id, and
 * activity results are passed straight through.
 */
package com.ralsavia.reader.samsung.billing;

import android.content.Intent;
import android.util.Log;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.ProductPriceListener;

import java.util.Random;

public class SamsungBillingService extends BillingService {
	/**
	 * Starts between 10000 and 89999, since nextInt(80000) gives 0 to 79999 and 10000 is added,
	 * and rises by one per purchase request.
	 */
	private int nextRequestId;

	public SamsungBillingService() {
		nextRequestId = new Random().nextInt(80000) + 10000;
	}

	private void isConfigured() {
		com.d.a.a.a.a_2 prefs = new com.d.a.a.a.a_2();
		
		try {
			prefs.a(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public boolean canRestore(boolean isAppLaunch) {
		BillingListener l = getPaymentStore();
		// With no listener, a restore reports false instead of starting.
		return l != null ? l.getOwnedItems(1, 1000) : false;
	}

	@Override
	public boolean checkBillingSupported(String productId) {
		BillingListener l = getPaymentStore();

		String productPrice = getProductPrice(productId);

		// The current id is passed and then incremented, so consecutive calls use, for example,
		// 12345 and then 12346.
		return l.purchaseItem(nextRequestId++, productPrice);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs before the superclass start handling, and exceptions thrown inside it are printed
		// without stopping the start.
		isConfigured();	
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void invokeCallback(String productId, ProductPriceListener l) {
		String price = getReceipt(productId);
		if (price != null) {
			l.onPriceLoaded(productId, price);
		} else {
			l.onPriceNotFound(productId);
			price = "not found";
		}
		Log.d("Ralsavia", String.format("SamsungBillingService.getProductPrice() - Requested price for item %s; price %s", productId, price));		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getPaymentStore().onActivityResult(requestCode, resultCode, data);
	}
	
}
