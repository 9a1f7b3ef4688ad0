package com.ralsavia.billing.services;

/**
 * A purchase request whose completion is a purchase issue.
 */
public interface BillingProgressListener extends PurchaseRequest {
}
