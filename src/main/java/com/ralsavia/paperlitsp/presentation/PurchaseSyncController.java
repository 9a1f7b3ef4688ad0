/*
 * Refreshes the purchase picture for the listener in two asynchronous stages. First the store
 * loads the catalog, and cached transactions are matched against all catalog products to find
 * current purchases. Then price details are fetched only for the available products, and purchased
 * products are removed from the prices before onResult is called. With no prices loaded, the
 * listener gets onResult with empty prices if anything is purchased, and onNoNewProducts
 * otherwise. A null store makes sync do nothing.
 */
package com.ralsavia.paperlitsp.presentation;

import android.content.Context;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.ProductsLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseSyncController {

    private BillingSPService billingService;
    private final TransactionCache purchaseRepository;
    private final ProductsLoader store;
    private final SyncListener listener;

    public PurchaseSyncController(ProductsLoader store, BillingSPService billingService,
                                  TransactionCache purchaseRepository, SyncListener listener) {
        this.store = store;
        this.billingService = billingService;
        this.purchaseRepository = purchaseRepository;
        this.listener = listener;
    }

    public void sync(Context context) {
        if (store != null) {
            store.loadProducts(new ProductsLoader.ProductsListener() {
                @Override
                public void onLoaded(ProductCatalog catalog) {
                    // Purchases are matched against the whole catalog, but prices are loaded only
                    // for the available subset.
                    List<Product> products = catalog.getProducts();
                    List<Product> available = catalog.getAvailableProducts();
                    Map<Product, PurchasedTransaction> purchases = getPurchasesFor(products);
                    loadDetailsAndNotify(available, purchases);
                }

                @Override
                public void onError(BillingError error) {
                    // Only this error path checks the listener for null; the result paths call it
                    // directly.
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }, context);
        }
    }

    private Map<Product, PurchasedTransaction> getPurchasesFor(List<Product> products) {
        List<PurchasedTransaction> transactions = purchaseRepository.getTransactions();
        PurchaseMatcher matcher = new PurchaseMatcher(products, transactions);
        // When nothing is covered, the cheaper hasPurchases check ends the work and returns an
        // immutable empty map instead of a freshly built one.
        return matcher.hasPurchases() ? matcher.getPurchases() : Collections.<Product, PurchasedTransaction>emptyMap();
    }

    private void loadDetailsAndNotify(final List<Product> products, final Map<Product, PurchasedTransaction> purchases) {
        ProductDetailsLoader.Callback callback = new ProductDetailsLoader.Callback() {
            @Override
            public void onLoaded(Map<Product, String> prices) {
                // Example: prices for A and B, with A already purchased, leave only B in the map
                // passed on.
                Map<Product, String> paid = filterUnpurchased(prices, purchases);
                listener.onResult(products, purchases, paid);
            }

            @Override
            public void onEmpty() {
                // No prices came back, so the outcome depends only on whether anything is already
                // owned.
                if (purchases.size() != 0) {
                    listener.onResult(products, purchases, Collections.<Product, String>emptyMap());
                } else {
                    listener.onNoNewProducts(products);
                }
            }
        };

        ProductDetailsLoader loader = new ProductDetailsLoader(billingService, products, callback);
        loader.loadAll();
    }

    private Map<Product, String> filterUnpurchased(Map<Product, String> prices,
                                                   Map<Product, PurchasedTransaction> purchases) {
        // Builds a new map, so the loader's own price map is left unchanged.
        Map<Product, String> paid = new HashMap<Product, String>();
        for (Product product : prices.keySet()) {
        	if(!purchases.containsKey(product)){
        		paid.put(product, prices.get(product));
        	}
        }

        return  paid;
    }

    public interface SyncListener {
        void onResult(List<Product> products, Map<Product, PurchasedTransaction> purchases,
                      Map<Product, String> prices);

        void onNoNewProducts(List<Product> products);

        void onError(BillingError error);
    }
}
