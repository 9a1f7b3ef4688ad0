package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.error.BillingError;

import java.util.HashMap;

/**
 * Loads the app configuration with the values kept per publication code; results arrive on the
 * main thread.
 */
public interface ContentService {
    interface ContentCallback {
        void onLoaded(AppConfig settings, HashMap<String, String> countries);
        void onError(BillingError error);
    }

    void loadConfiguration(ContentCallback callback);
}
