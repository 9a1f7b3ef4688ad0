package com.ralsavia.paperlitsp.interactor;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.ProductCatalog;
import com.ralsavia.paperlitcore.domain.error.BillingError;

/**
 * Loads the project's product catalog off the main thread; the listener is called on the main
 * thread.
 */
public interface ProductsLoader {
    interface ProductsListener {
        void onLoaded(ProductCatalog catalog);
        void onError(BillingError error);
    }

    void loadProducts(ProductsListener listener, Context context);
}
