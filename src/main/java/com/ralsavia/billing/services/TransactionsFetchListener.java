package com.ralsavia.billing.services;

/**
 * Progress of fetching the purchased transactions page by page.
 */
public interface TransactionsFetchListener {
    void onProgress(int totalTransactions, int completedTransactions);

    /**
     * All pages have been fetched and stored.
     */
    void onComplete();

    void onError(String message);
}
