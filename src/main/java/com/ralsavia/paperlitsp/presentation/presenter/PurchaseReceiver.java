/*
 * Listens for completed-purchase broadcasts and reopens the purchased issue as downloadable when
 * it is the issue currently selected. onReceive reads publication, issue and product ids from the
 * intent, builds a new IssueModel, and runs IssuePurchaseStateUpdater over it with the cached
 * transactions. The issue is passed to IssueActions.open only when the updater marks it
 * DOWNLOADABLE. The action and key constants define the broadcast contract that senders must
 * follow.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

import java.util.ArrayList;
import java.util.List;

public class PurchaseReceiver extends BroadcastReceiver {
    /**
     * IssueGridPresenter registers this receiver with a filter for this action only.
     */
    public static final String ACTION_ISSUE_PURCHASE_COMPLETED = "PaywallTransactionUpdatedReceiver.purchasedCompleted";
    public static final String KEY_ISSUE_PURCHASED_PUBID = "PaywallTransactionUpdatedReceiver.issuePurchasedPublicationId";
    public static final String KEY_ISSUE_PURCHASED_ISSUEID = "PaywallTransactionUpdatedReceiver.issuePurchasedIssueId";
    public static final String KEY_ISSUE_PURCHASED_PRODUCTID = "PaywallTransactionUpdatedReceiver.issuePurchasedProductId";

    private final IssueActions actions;
    private final AppConfiguration2 config;
    private TransactionCache billingService;

    public PurchaseReceiver(IssueActions update,
                            AppConfiguration2 config,
                            TransactionCache service) {
        this.actions = update;
        this.config = config;
        billingService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel issue = parseIssue(intent);
        if (issue != null) {
            // The issue returned here is already DOWNLOADABLE, so this sets the same state again
            // before open.
            issue.setType(IssueStatus.DOWNLOADABLE);
            actions.open(issue);
        }
    }

    private IssueModel parseIssue(Intent intent) {
        String pubId = intent.getStringExtra(KEY_ISSUE_PURCHASED_PUBID);
        String issueId = intent.getStringExtra(KEY_ISSUE_PURCHASED_ISSUEID);
        // A missing product id defaults to 0 and is stored as the new issue's position.
        int productId = intent.getIntExtra(KEY_ISSUE_PURCHASED_PRODUCTID, 0);
        IssueModel issue = null;
        // Both ids are required; if either is missing the broadcast is ignored.
        if (pubId != null && issueId != null) {
            issue = buildPurchasedIssue(pubId, issueId, productId, billingService.getTransactions());
        }
        return issue;
    }

    private IssueModel buildPurchasedIssue(String pubId, String issueId, int productId, List<PurchasedTransaction> products) {
        IssueModel selected = actions.getIssue();
        IssueModel issue = null;
        // Only a purchase that matches both codes of the selected issue is handled; any other
        // purchase, or no selection, gives null.
        if (selected != null && selected.getPublicationCode().equals(pubId) && selected.getIssueCode().equals(issueId)) {
            List<IssueModel> downloaded = new ArrayList<>(1);
            IssueModel notPurchased = new IssueModel(pubId, issueId);
            notPurchased.setPosition(productId);
            // opened in the reader of the selected issue's format
            notPurchased.setFormat(selected.getFormat());
            downloaded.add(notPurchased);
            // The updater gets a one-element list holding notPurchased and an empty second list;
            // the type it leaves on notPurchased decides the result.
            new IssuePurchaseStateUpdater(config, new PurchasedTransactionList(products), downloaded, new ArrayList<>()).apply();
            if (notPurchased.getType().equals(IssueStatus.DOWNLOADABLE)) {
                issue = notPurchased;
            }
        }
        return issue;
    }
}
