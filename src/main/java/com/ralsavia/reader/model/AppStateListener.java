package com.ralsavia.reader.model;

/**
 * Told when the legacy configuration ({@link AppConfig}) has been loaded.
 */
public interface AppStateListener {

    default void onConfigLoaded(AppConfig config) {
        onConfigReady(config);
    }

    default void onConfigReady(AppConfig config) {
    }
}
