/*
 * Bridges BillingListener calls to SamsungIapHelper and reacts to its callbacks. A restore
 * requests the item list. onItemsReceived stores products and prices in BillingService and then
 * requests purchase history, whose receipts go to ReceiptsSubmitTask. A purchase starts a payment,
 * and a successful result runs PurchaseCompletedTask.
 */
package com.ralsavia.reader.samsung.billing;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.billing.samsung.model.BillingResult;
import com.ralsavia.reader.billing.samsung.model.ProductItem;
import com.ralsavia.reader.billing.samsung.model.Purchase;
import com.ralsavia.reader.billing.samsung.model.Receipt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SamsungIapHelperWrapper implements 
	BillingListener, SamsungIapHelper.OnItemsReceivedListener, SamsungIapHelper.OnPurchaseCompletedListener, SamsungIapHelper.OnPurchasesUpdatedListener {
	private final String itemGroupId;
	private final Activity activity;
	private final SamsungIapHelper iapHelper;
	
	public SamsungIapHelperWrapper(Activity activity, int mode, String itemGroupId) {
		this.activity = activity;		
		this.itemGroupId = itemGroupId;
		
		// Mode 0 is logged as production, and any other value as development.
		Log.d("Ralsavia", "new SamsungIapHelperWrapper() - Setting Samsung billing in " + ((mode == 0)?"production":"development") + " mode");
		iapHelper = SamsungIapHelper.getInstance(activity, mode);

	}
		
	@Override
	public void onPurchasesUpdated(BillingResult result, ArrayList<Receipt> _receipts) {
		// An empty receipt list starts no task, so nothing is registered and home is not
		// refreshed.
		if(! _receipts.isEmpty()) {
			new ReceiptsSubmitTask().execute(_receipts.toArray(new Receipt[_receipts.size()]));
		}		
	}
	
	@Override
	public void onPurchaseCompleted(BillingResult result, Purchase purchase) {		
		// Only response code 0 records the purchase, and a null or other result is dropped.
		if(result != null && result.getResponseCode() == 0) {
			new PurchaseCompletedTask(purchase).execute();			
		}
	 }

	@Override
	public void onItemsReceived(BillingResult result, ArrayList<ProductItem> _items) {
		BillingService.getInstance().setProducts(_items);
		
		for(ProductItem item : _items) {
			String itemId = item.getItemId();
			
			BillingService.getInstance().putReceipt(itemId, item.getPrice());
		}
		getPurchaseHistory(1, 1000);
	}

	@Override
	public boolean getOwnedItems(int action_code, int item_type) {
		// Both arguments are ignored: the fixed range 1 to 1000 is always requested, and true
		// means only that the request was sent.
		iapHelper.requestItemList(itemGroupId, 1, 1000, "10", iapHelper.getRequestMode(), this);
		return true;
	}
	
	public boolean getPurchaseHistory(int startIndex, int endIndex) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		// The range runs from this fixed start to today in yyyyMMdd form, and "today" follows the
		// device's default time zone.
		String fromDate = "20130101";
		String toDate = formatter.format(new Date());
		iapHelper.requestPurchaseList(itemGroupId, startIndex, endIndex, fromDate, toDate, this);
		return true;
	}

	@Override
	public boolean purchaseItem(int itemCount, String item) {
		boolean success = false;
		// A null or empty item id returns false without starting a payment, and itemCount is not
		// used.
		if (! TextUtils.isEmpty(item)) {
			iapHelper.startPayment(itemGroupId, item, true, this);	
			success = true;
		}
		return success;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void dispose() {
		iapHelper.dispose();
	}
}
