/*
 * Billing back end that does nothing: both requests report false, so callers see that no request
 * started, and the result and teardown calls are empty.
 */
package com.ralsavia.reader.samsung.billing;

import android.content.Intent;

public class NoOpBillingListener implements BillingListener{

	@Override
	public boolean getOwnedItems(int apiVersion, int rspGroupId) {
		return false;
	}

	@Override
	public boolean purchaseItem(int itemCount, String item) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void dispose() {
	}

}
