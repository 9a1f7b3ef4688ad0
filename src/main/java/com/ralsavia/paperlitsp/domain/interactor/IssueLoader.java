package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.error.BillingError;

import java.util.HashMap;

/**
 * Loads the project's publication configuration (its publications) with the purchase state of
 * each; the callback runs on the main thread.
 */
public interface IssueLoader {
    interface LoadCallback {
        void onLoaded(AppConfig appConfig, HashMap<String, String> purchaseResult);

        void onError(BillingError error);
    }

    void load(LoadCallback callback);
}
