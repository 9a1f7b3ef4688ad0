package com.ralsavia.billing;

/**
 * The store of purchased transactions that {@link com.ralsavia.billing.services.TransactionCache}
 * loads and saves; {@link BillingManagerFactory} makes it.
 */
public interface BillingManager extends TransactionStore {
}
