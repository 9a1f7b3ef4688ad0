/*
 * Forwards billing progress callbacks to a SignInPresenter: transaction counts go to
 * updateProgress, completion calls purchaseIssue, and error messages go to showError with its flag
 * set to true. Each callback does nothing if the adapter was built with a null presenter.
 */
package com.ralsavia.paperlitsp.presentation.menu.listener;

import com.ralsavia.billing.services.BillingProgressListener;
import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;

public class BillingCallbackAdapter implements BillingProgressListener {

    private final SignInPresenter target;

    public BillingCallbackAdapter(SignInPresenter target) {
        this.target = target;
    }

    @Override
    public void onProgress(int totalTransactions, int completedTransactions) {
        if (target != null) {
            target.updateProgress(totalTransactions, completedTransactions);
        }
    }

    @Override
    public void onComplete() {
        if (target != null) {
            target.purchaseIssue();
        }
    }

    @Override
    public void onError(String message) {
        if (target != null) {
            target.showError(message, true);
        }
    }
}
