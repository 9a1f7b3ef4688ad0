/*
 * Buys one issue through the billing service and opens it in the reader once the purchase is
 * confirmed. Constructing the handler injects its collaborators and binds the service
 * asynchronously. If purchase is called before the connection arrives, it sets pendingPurchase,
 * and onServiceConnected calls purchase again. ConsumptionIssueTask reports back through onResult,
 * which either opens the reader or posts an error toast through uiDispatcher.
 */
package com.ralsavia.paperlitsp.di;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.billing.tasks.ConsumptionIssueTask;
import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.worker.TaskRunner;

public class PurchaseHandler implements ConsumptionIssueTask.Callback {

    /**
     * All three fields are injected in init before the service binding starts, so they are set
     * before any connection callback can call purchase.
     */
    ApiClient purchaseManager;
    ShareListener issueOpener;
    TaskRunner uiDispatcher;

    private Activity activity;
    private IssueModel issue;

    private BillingSPService billingService;
    private ServiceConnection serviceConnection;
    /**
     * Set when purchase finds no service yet. Because purchase clears it first, one deferred
     * request leads to at most one retry.
     */
    private boolean pendingPurchase;


    public PurchaseHandler(Activity activity,
                           IssueModel issue) {
        this.activity = activity;
        this.issue = issue;
        init();
    }

    private void init() {
        FragmentInjector.inject(this);
        bindBillingService(activity);
    }

    private void bindBillingService(Context context) {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                BillingSPServiceBinder serviceBinder = (BillingSPServiceBinder) binder;
                billingService = serviceBinder.getService();
                if (pendingPurchase) {
                    purchase();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                billingService = null;
            }
        };
        BillingSPService.bindToService(context, serviceConnection);
    }

    public void purchase() {
        pendingPurchase = false;
        // The issue's sort key and title are passed to the task. onResult later matches the title
        // against the SKUs of the returned transactions.
        if (billingService != null) {

            new ConsumptionIssueTask(activity, this, purchaseManager, billingService,
                    issue.getSortKey(),
                    issue.getTitle()).execute();
        } else {
            markPending();
        }
    }

    private void markPending() {
        pendingPurchase = true;
    }

    @Override
    public void onResult(boolean isPurchased, PurchasedTransactionList list, String sku) {

        // The check is a substring match: a transaction SKU "pack.May.2" contains the title "May".
        // Matching is case-sensitive, and an empty transaction list gives false.
        boolean isAlreadyPurchased = isPurchased && containsSku(issue.getTitle(), list);
        if (isAlreadyPurchased) {

            // The reader opens at position 0, with the issue's own metadata and cover URI.
            issueOpener.openReader(activity, issue.getPublicationCode(),
                    issue.getIssueCode(),
                    issue.getSubtitle(),
                    issue.getSummary(),
                    issue.getFormat(),
                    issue.getAccessType(),
                    issue.getCoverUri().toString(),
                    0,
                    issue.isReadable());
        } else {
            showError();
        }
    }

    private void showError() {
        // The toast runs through uiDispatcher instead of directly inside the task callback.
        uiDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, activity.getString(R.string.sp_something_wrong), Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean containsSku(String skuId, PurchasedTransactionList transactionList) {
        for (PurchasedTransaction transaction : transactionList.getTransactions()) {
            if (transaction.getSku().contains(skuId))
                return true;
        }
        return false;
    }

}
