/*
 * Submits a registration (name, last name, email, password) through DownloadUseCase and shows
 * progress on a ProgressView. register shows loading and starts the call. The DownloadCallback
 * then ends loading and shows the empty state on success or the error message on failure, skipping
 * the view if it was detached in the meantime.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.DownloadUseCase;
import com.ralsavia.paperlitsp.interactor.DownloadUseCase.DownloadCallback;
import com.ralsavia.paperlitsp.presentation.view.ProgressView;

public class RegistrationPresenter implements Presenter {

    private DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSuccess() {
            showSuccess();
        }

        @Override
        public void onError(BillingError error) {
            showError(error.getMessage());
        }
    };

    private DownloadUseCase interactor;
    private ProgressView view;

    public RegistrationPresenter(DownloadUseCase interactor) {
        this.interactor = interactor;
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        this.view = null;
    }

    public void setView(ProgressView view) {
        this.view = view;
    }

    /**
     * The view must be set before this call, since loading is shown without a null check.
     */
    public void register(String name, String lastname, String email, String password) {
        view.showLoading();
        interactor.download(name, lastname, email, password, callback);
    }

    private void showError(String message) {
        if (view != null) {
            view.hideLoading();
            view.showMessage(message);
        }
    }

    private void showSuccess() {
        if (view != null) {
            view.hideLoading();
            view.showEmptyState();
        }
    }
}
