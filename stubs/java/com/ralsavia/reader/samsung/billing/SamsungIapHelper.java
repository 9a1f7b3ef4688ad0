/*
 * Stand-in for the Samsung IAP helper (the store's helper library kept in the app). There's no
 * Samsung store here, so it answers unpaid: every request comes back at once with an error result
 * and nothing in it; a payment never completes.
 */
package com.ralsavia.reader.samsung.billing;

import android.content.Context;

import com.ralsavia.reader.billing.samsung.model.BillingResult;
import com.ralsavia.reader.billing.samsung.model.ProductItem;
import com.ralsavia.reader.billing.samsung.model.Purchase;
import com.ralsavia.reader.billing.samsung.model.Receipt;

import java.util.ArrayList;

public class SamsungIapHelper {
    /** The helper's answer when the store service can't be reached. */
    static final int IAP_ERROR_INITIALIZATION = -1000;

    private static SamsungIapHelper instance;
    private final int mode;

    private SamsungIapHelper(int mode) {
        this.mode = mode;
    }

    /** One helper; mode 0 is production, any other development. */
    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (instance == null || instance.mode != mode) {
            instance = new SamsungIapHelper(mode);
        }
        return instance;
    }

    public int getRequestMode() {
        return mode;
    }

    public void requestItemList(String itemGroupId, int startNum, int endNum, String itemType, int mode,
            OnItemsReceivedListener listener) {
        listener.onItemsReceived(unavailable(), new ArrayList<ProductItem>());
    }

    public void requestPurchaseList(String itemGroupId, int startNum, int endNum, String startDate, String endDate,
            OnPurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(unavailable(), new ArrayList<Receipt>());
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog,
            OnPurchaseCompletedListener listener) {
        listener.onPurchaseCompleted(unavailable(), null);
    }

    public void dispose() {
        instance = null;
    }

    private static BillingResult unavailable() {
        return new BillingResult(IAP_ERROR_INITIALIZATION, "Samsung in-app purchase is not available");
    }

    public interface OnItemsReceivedListener {
        void onItemsReceived(BillingResult result, ArrayList<ProductItem> items);
    }

    public interface OnPurchaseCompletedListener {
        void onPurchaseCompleted(BillingResult result, Purchase purchase);
    }

    public interface OnPurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, ArrayList<Receipt> receipts);
    }
}
