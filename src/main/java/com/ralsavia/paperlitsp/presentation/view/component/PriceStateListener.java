package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Told by a {@link ProductPriceTextView} how its price loaded and which action its issue offers.
 */
public interface PriceStateListener {
    void onPriceAvailable();

    void onPriceUnavailable();

    void onPurchasable(ProductPriceTextView view);

    void onLoginRequired(ProductPriceTextView view);

    void onDownloadable(ProductPriceTextView view);

    void onReadable(ProductPriceTextView view);

    void onPurchased(ProductPriceTextView view);
}
