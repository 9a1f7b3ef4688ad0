/*
 * Toggles the SSO entry on a subscription view according to whether store billing is enabled in
 * the app configuration. The configuration comes in through the constructor and the view through
 * setView. refresh then reads the flag and pushes it to the view, and the Presenter lifecycle
 * methods do nothing here.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitsp.presentation.view.subscriptionCallbacks;

public class ConfigPresenter implements Presenter {

    private AppConfiguration2 config;
    private subscriptionCallbacks view;

    public ConfigPresenter(AppConfiguration2 config) {
        this.config = config;
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {

    }

    /**
     * Must be called before refresh, because applyState writes to this view without a null check.
     */
    public void setView(subscriptionCallbacks view) {

        this.view = view;
    }

    public void refresh() {
        updateState();
    }

    private void updateState() {
        applyState();
    }

    private void applyState() {
        boolean enable = isEnabled();
        view.setSsoVisible(enable);
    }

    private boolean isEnabled() {
        return config.isStoreBillingEnabled();
    }
}
