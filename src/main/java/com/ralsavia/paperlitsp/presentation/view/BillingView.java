package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.billing.services.BillingSPService;

import java.util.List;

/**
 * Billing contract whose state and result codes are plain ints.
 */
public interface BillingView {
    void setBillingState(int newState);
    void processPurchases(List<com.f.a.c_2> purchases, int checkResult);
    void clearPurchases();
    boolean isBillingReady();

    BillingSPService getBillingService();
    /**
     * Purchase requests take a quantity; subscription requests take a type instead.
     */
    com.f.a.c_2 createPurchaseRequest(String sku, int requestCode, int quantity);
    com.f.a.c_2 createSubscriptionRequest(String sku, String type, int requestCode);
    void connectBilling();

    boolean isRestoreAvailable();
}
