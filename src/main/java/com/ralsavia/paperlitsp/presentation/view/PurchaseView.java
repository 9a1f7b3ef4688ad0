/*
 * Receives a purchase outcome: a PublicationList with a package name on success, or a product SKU
 * with an error message on failure.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PublicationList;

public interface PurchaseView {
    void showPurchaseResult(PublicationList publicationList, String packageName);

    void showPurchaseError(String productSku, String message);
}
