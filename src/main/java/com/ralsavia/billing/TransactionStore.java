/*
 * Loads purchased transactions as a collection and saves them from a list; BillingAdapter provides
 * this over SQLite.
 */
package com.ralsavia.billing;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;

import java.util.Collection;
import java.util.List;

/**
 * Where {@link com.ralsavia.billing.services.TransactionCache} keeps its transactions.
 */
public interface TransactionStore {
    Collection<PurchasedTransaction> load();

    void save(List<PurchasedTransaction> transactions);
}
