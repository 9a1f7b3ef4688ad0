/*
 * Declares a paged content loader. loadPage fetches one page for an item and reports a first page,
 * appended pages or a BillingError, and clear drops cached pages.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.reader.model.config.AppConfig;

public interface PageLoader extends Task {
    interface PageLoadCallback {
        void onError(BillingError error);
        void onPageLoaded(AppConfig appConfig);
        void onPagesAppended(AppConfig appConfig);
    }
    void clear();
    void loadPage(PageLoadCallback callback, String itemId, int pageIndex);
}
