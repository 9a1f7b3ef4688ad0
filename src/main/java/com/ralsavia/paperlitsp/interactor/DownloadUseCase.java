/*
 * Declares a redemption task: download takes four request strings and reports completion or a
 * BillingError through DownloadCallback.
 */
package com.ralsavia.paperlitsp.interactor;

import com.ralsavia.paperlitcore.domain.error.BillingError;

public interface DownloadUseCase extends Task {
    interface DownloadCallback {
        void onSuccess();
        void onError(BillingError error);
    }
    void download(final String redeemCode, final String planType, String campaignId, String mainLanguage, DownloadCallback callback);
}
