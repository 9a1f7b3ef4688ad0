package com.ralsavia.billing.services;

/**
 * A purchase request whose completion is a purchase issue.
 */
public interface BillingProgressListener extends PurchaseRequest {

    /**
     * All pages have been fetched and stored.
     */
    void onPurchaseIssue();

    @Override
    default void onComplete() {
        onPurchaseIssue();
    }
}
