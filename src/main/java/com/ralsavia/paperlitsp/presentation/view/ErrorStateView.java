/*
 * Extends BaseView with no-network, offline, spinner, retry and dialog states. One dialog variant
 * carries an action label and the click listener run for it.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

public interface ErrorStateView extends BaseView {
    void showNoNetwork();

    void hideNoNetwork();

    void showOffline();

    void showSpinner();

    void hideSpinner();

    void showDialog(String title, String message);

    void showDialogWithAction(String title, String message, String action, View.OnClickListener listener);

    void showRetry();

    void hideRetry();
}
