/*
 * Lifecycle hooks an adapter forwards: a refresh listener, plus start and stop.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface AdapterLifecycle {
    void setRefreshListener(Refreshable listener);

    void onStart();

    void onStop();
}
