package com.ralsavia.paperlitsp.presentation.view.fragment;

/**
 * A PurchaseReceiver for the subscriptions screen: once the transactions change it reloads the
 * subscriptions shown.
 */
class TransactionReceiver extends PurchaseReceiver {

    TransactionReceiver(SubscriptionFragment host, String issueId, String publicationId, int productId) {
        super(host, issueId, publicationId, productId);
    }

    @Override
    protected void onPurchased() {
        if (host.isAdded()) {
            ((SubscriptionFragment) host).presenter.loadPurchases();
        }
    }
}
