package com.ralsavia.reader.model;

/**
 * Told when the legacy configuration ({@link AppConfig}) has been loaded.
 */
public interface AppStateListener {

    void onConfigLoaded(AppConfig config);
}
