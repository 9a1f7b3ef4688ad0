/*
 * Wraps an IssueActions view, forwards each lifecycle and issue action to it, and adds purchase
 * and archive broadcasting around that lifecycle. The constructor registers a PurchaseReceiver,
 * which is given this wrapper, for the purchase-completed local broadcast, and detach removes it.
 * attach also broadcasts an archive activation after the wrapped view has attached. Each instance
 * holds exactly one registration, which a single detach undoes.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.model.IssueModel;

public class IssueViewWrapper implements IssueActions {

    /**
     * The injected manager is used both to register and to unregister purchaseReceiver, so the two
     * calls always target the same manager.
     */
    private final android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private final PurchaseReceiver purchaseReceiver;

    private IssueActions view;

    public IssueViewWrapper(IssueActions view,
                            AppConfiguration2 config,
                            TransactionCache billingService,
                            android.support.v4.content.LocalBroadcastManager localBroadcastManager) {
        this.view = view;
        this.localBroadcastManager = localBroadcastManager;

        this.purchaseReceiver = new PurchaseReceiver(this, config, billingService);

        localBroadcastManager.registerReceiver(
                purchaseReceiver,
                new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
    }

    @Override
    public void attach(Context context) {
        view.attach(context);
        sendArchiveActivation(context);
    }

    /**
     * Sends a local broadcast with the archive activate action and its boolean extra set to true,
     * using a manager obtained from the given context rather than the injected one.
     */
    private void sendArchiveActivation(Context context) {
        final android.support.v4.content.LocalBroadcastManager localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
        final Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", true);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void start() {
        view.start();
    }

    @Override
    public void detach() {
        view.detach();
        localBroadcastManager.unregisterReceiver(purchaseReceiver);
    }

    @Override
    public void updateDetails(IssueModel issue) {
        view.updateDetails(issue);
    }

    @Override
    public void open(IssueModel model) {
        view.open(model);
    }

    @Override
    public void showTableOfContents(IssueModel issue) {
        view.showTableOfContents(issue);
    }

    @Override
    public IssueModel getIssue() {
        return view.getIssue();
    }

    @Override
    public void openAtPage(IssueModel model, int pageNumber) {
        view.openAtPage(model, pageNumber);
    }
}
