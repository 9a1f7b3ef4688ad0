package com.ralsavia.paperlitsp.domain.interactor;

import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.worker.TaskExecutor;

import java.util.HashMap;

/**
 * The app graph's TokenStore. Neither the settings nor the API keep values per publication for an
 * app key (the publications carry only id, code and name), so the map it loads, on the background
 * executor, is empty.
 */
public class AuthStore implements TokenStore {

    private final TaskExecutor executor;

    public AuthStore(RalsaviaService api, KeyBuilder keyBuilder, TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void loadHeaders(String appKey, final TokenCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(new HashMap<String, String>());
            }
        });
    }
}
