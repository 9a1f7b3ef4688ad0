/*
 * Reacts to the billing service's purchase broadcast for one issue or product, fixed at
 * construction. It first drops unsuccessful results. For an issue it then re-broadcasts a
 * purchase-completed event locally, and in every successful case it runs the onPurchased hook,
 * which subclasses such as TransactionReceiver override.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Takes the billing service's "BillingService.Purchase" broadcast. On a successful purchase made
 * for an issue it tells the issue screens (presenter.PurchaseReceiver's action and keys; they then
 * open it) and closes a dialog host.
 */
public class PurchaseReceiver extends BroadcastReceiver {
    protected final Fragment host;
    private final String issueId;
    private final String publicationId;
    private final int productId;

    public PurchaseReceiver(Fragment host, String issueId, String publicationId, int productId) {
        this.host = host;
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.productId = productId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result extra counts as false, so the broadcast is ignored.
        if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
            return;
        }
        // With a null issue or publication id, no completion event is sent, though onPurchased
        // still runs.
        if (issueId != null && publicationId != null) {
            Intent completed = new Intent("PaywallTransactionUpdatedReceiver.purchasedCompleted");
            completed.putExtra("PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId", publicationId);
            completed.putExtra("PaywallTransactionUpdatedReceiver.issuePurchasedIssueId", issueId);
            completed.putExtra("PaywallTransactionUpdatedReceiver.issuePurchasedProductId", productId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(completed);
        }
        onPurchased();
    }

    /**
     * Uses dismissAllowingStateLoss, so dismissing after the host saved its state does not throw.
     * Non-dialog or detached hosts are left alone.
     */
    protected void onPurchased() {
        if (host instanceof DialogFragment && host.isAdded()) {
            ((DialogFragment) host).dismissAllowingStateLoss();
        }
    }
}
