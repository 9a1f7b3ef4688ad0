/*
 * Broadcast receiver bound to one IssueDetailsFragment. Each broadcast is checked against the
 * TransactionCache given at construction; the intent's contents are not read.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

/**
 * On "BillingService.transactionsUpdated": a shown issue for sale whose store product is among
 * the purchased transactions becomes downloadable.
 */
class BillingTransactionReceiver extends BroadcastReceiver {
    private final IssueDetailsFragment fragment;
    private final TransactionCache transactions;

    BillingTransactionReceiver(IssueDetailsFragment fragment, AppConfiguration2 configuration, TransactionCache transactions) {
        this.fragment = fragment;
        this.transactions = transactions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = fragment.getIssueModel();
        // Nothing changes when the fragment is detached, has no issue, the issue is of any type
        // other than FORSALE, or the cache is null.
        if (!fragment.isAdded() || issue == null || issue.getType() != IssueStatus.FORSALE || transactions == null) {
            return;
        }
        for (PurchasedTransaction transaction : transactions.getTransactions()) {
            // Pending purchases are skipped, so only completed ones unlock the issue;
            // TextUtils.equals makes a null SKU match a null product id.
            if (!transaction.isPending() && TextUtils.equals(transaction.getSku(), issue.getProductId())) {
                fragment.setIssueState(IssueStatus.DOWNLOADABLE);
                return;
            }
        }
    }
}
