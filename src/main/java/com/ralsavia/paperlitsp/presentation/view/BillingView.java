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
     * A side menu item with its icon from a drawable id or from a URL.
     */
    com.f.a.c_2 createMenuItem(String title, int iconId, int viewType);
    com.f.a.c_2 createMenuItem(String title, String iconUrl, int viewType);
    void connectBilling();

    boolean isRestoreAvailable();
}
