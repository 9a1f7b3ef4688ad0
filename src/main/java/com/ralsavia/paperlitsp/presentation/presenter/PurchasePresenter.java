/*
 * Binds to BillingSPService, syncs products and purchases through PurchaseSyncController, and
 * renders the outcome on an ErrorStateView. The flow is setView, then loadPurchases, which binds
 * the service. Once the service connects, it is stored and a sync is started. The sync listener
 * renders owned purchases as dialogs with expiry text, and available subscriptions as dialogs
 * whose action starts a purchase on the bound service. boundService is shared state: it is set on
 * connection and cleared on disconnection or detach, and subscription actions do nothing while it
 * is null.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;
import com.ralsavia.paperlitsp.presentation.PurchaseSyncController;
import com.ralsavia.paperlitsp.presentation.view.ErrorStateView;
import com.ralsavia.reader.util.AppUtils;

import java.util.List;
import java.util.Map;

public class PurchasePresenter implements Presenter {

    /**
     * Created by bindBillingService and later used by detach to unbind; it stays null until
     * loadPurchases has run.
     */
    private ServiceConnection connection;
    private ErrorStateView view;

    private ProductsLoader subscriptionRepository;
    private BillingSPService boundService;
    private TransactionCache  billingClient;

    PurchasePresenter(ProductsLoader subscriptionRepository,
                      TransactionCache billingClient) {
        this.subscriptionRepository = subscriptionRepository;
        this.billingClient = billingClient;
    }

    @Override
    public void attach(final Context context) {
    }

    @Override
    public void start() {
    }

    public void setView(ErrorStateView view) {
        this.view = view;
    }

    /**
     * Unbinds through the view's context only when a view is set, then drops the service reference
     * so that later subscription clicks do nothing.
     */
    @Override
    public void detach() {
        if (view != null) {
            view.getContext().unbindService(connection);
        }
        boundService = null;
    }

    /**
     * Reads the context from the view, so setView must come first.
     */
    public void loadPurchases() {
        bindBillingService(view.getContext());
    }

    private void bindBillingService(final Context context) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The sync starts only after this assignment, so the controller receives the
                // service that has just connected.
                final BillingSPServiceBinder binder = (BillingSPServiceBinder) service;
                boundService = binder.getService();
                fetchPurchases(context);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                boundService = null;
            }
        };
        BillingSPService.bindToService(context, connection);
    }

    private void fetchPurchases(final Context context) {
        PurchaseSyncController.SyncListener listener = new PurchaseSyncController.SyncListener() {
            @Override
            public void onResult(List<Product> local,
                                 Map<Product, PurchasedTransaction> fetchedPurchases,
                                 Map<Product, String> availableSubs) {
                renderPurchases(fetchedPurchases);
                renderSubscriptions(availableSubs);
            }

            @Override
            public void onNoNewProducts(final List<Product> localOnly) {
                // When there are no new products, the no-network and retry states are shown only
                // if local products exist; an empty local list leaves the view unchanged.
                if (!localOnly.isEmpty()) {
                    showLoadedState();
                }
            }

            @Override
            public void onError(BillingError error) {
                view.showMessage(error.getMessage());
            }
        };

        PurchaseSyncController syncController = new PurchaseSyncController(
                subscriptionRepository,
                boundService,
                billingClient,
                listener);
        syncController.sync(context);
    }

    private void showLoadedState() {
        if (view!=null && view.getContext() != null) {
            view.showNoNetwork();
            view.showRetry();
        }
    }

    /**
     * Shows the spinner, then either the offline state for an empty map or one dialog per
     * purchased product. The expiry shown is the transaction's expiry date plus the product's
     * period, formatted by AppUtils, and consumable products also get the remaining count appended
     * after a comma.
     */
    private void renderPurchases(final Map<Product, PurchasedTransaction> remoteProducts) {

        if (view != null && view.getContext() != null) {

            view.showSpinner();

            if (remoteProducts.isEmpty()) {
                view.showOffline();
            } else {
                view.hideNoNetwork();

                for (Product product : remoteProducts.keySet()) {
                    final PurchasedTransaction transaction = remoteProducts.get(product);
                    final String expiration = AppUtils.formatDate(
                            AppUtils.addPeriod(
                                    transaction.getExpiryDate(), product.getPeriod()));
                    final String textInitial = String.format(
                            view
                                    .getContext()
                                    .getString(
                                            R.string.sp_active_subscription_expire),expiration);

                    final String expirationText;

                    if (product.getType().equals("consumable")) {
                        expirationText = textInitial.concat(", " + buildRemainingText(product, transaction));
                    } else {
                        expirationText = textInitial;
                    }
                    view.showDialog(product.getTitle(), expirationText);
                }
            }
        }
    }

    /**
     * Remaining uses are the product quantity minus the number of redemptions on the transaction.
     * For example, a quantity of 5 with 3 redemptions gives 2, which selects the plural string
     * formatted with 2; 0 and 1 have their own strings, and any negative result also falls to the
     * plural form.
     */
    private String buildRemainingText(final Product product, final PurchasedTransaction transaction) {

        final int quantity = product.getQuantity() - transaction.getRedemptions().size();
        final String text;
        switch (quantity) {
            case 0:
                text = String.valueOf(view.getContext().getString(R.string.sp_no_remaining_consumable));
                break;
            case 1:
                text = String.valueOf(view.getContext().getString(R.string.sp_one_remaining_consumable));
                break;
            default:
                text = String.format(
                        view.getContext()
                                .getString(R.string.sp_more_remaining_consumable), quantity);
                break;
        }
        return text;
    }

    /**
     * Hides retry and spinner first. Dialogs are shown only when the map is non-empty and the
     * service is bound, since their action calls into boundService. The map value is passed as the
     * third argument to showDialogWithAction, and retry is shown again after each dialog.
     */
    private void renderSubscriptions(final Map<Product, String> availableSubs) {

        if (view!= null && view.getContext() != null) {
            view.hideRetry();
            view.hideSpinner();

            if (!availableSubs.isEmpty()) {
                if (boundService != null) {
                    for (Product product : availableSubs.keySet()) {
                        final String title = product.getTitle();
                        final String description = product.getDescription();
                        view.showDialogWithAction(title,
                                description,
                                availableSubs.get(product),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click passes the product's SKU and title, with the
                                        // item type fixed to subs.
                                        openSubscription(product.getSku(), title, "subs");
                                    }
                                });
                        view.showRetry();
                    }
                }
            }
        }
    }

    /**
     * Records the purchase on the bound service; when no service is bound, the request is ignored.
     */
    public void openSubscription(final String productId, final String name, final String itemType) {
        if (boundService != null) {
            boundService.recordPurchase(productId, name, itemType);
        }
    }

}
