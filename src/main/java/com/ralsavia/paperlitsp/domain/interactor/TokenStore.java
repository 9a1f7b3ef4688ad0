package com.ralsavia.paperlitsp.domain.interactor;

import java.util.HashMap;

/**
 * Loads the values kept for an app key (publication code to value) and hands them to the callback.
 */
public interface TokenStore {
    interface TokenCallback {
        void onLoaded(HashMap<String, String> headers);
    }

    void loadHeaders(String appKey, TokenCallback callback);
}
