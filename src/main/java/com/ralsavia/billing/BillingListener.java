package com.ralsavia.billing;

import android.os.Bundle;

import com.ralsavia.billing.model.PendingPurchase;

/**
 * What {@link BillingHelper} reports back to the billing service.
 */
public interface BillingListener {
    /**
     * @return the continuation token for the next page of owned purchases, or null
     */
    String processPurchasesBundle(Bundle resultBundle, String lastRestore);

    void onPurchaseResult(int responseCode, String purchaseData, String dataSignature, PendingPurchase purchase);

    void onError(String error);
}
