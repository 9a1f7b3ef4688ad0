/*
 * Loads the app configuration and billing map for an issue detail screen and turns them into a
 * publication list for the view. load asks the ContentService, and the anonymous ContentCallback
 * sends results to onDetailsLoaded or onLoadError. Both of these check for a bound view, so
 * results that arrive after detach are dropped. The issue itself is held by the view, not by this
 * presenter.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.domain.interactor.ContentService;
import com.ralsavia.paperlitsp.domain.interactor.ContentService.ContentCallback;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.issue.PublicationModelMapper;
import com.ralsavia.paperlitsp.presentation.view.IssueDetailView;

import java.util.HashMap;

import javax.inject.Inject;

public class IssueDetailsPresenterImpl implements IssueDetailsPresenter {
    /**
     * Set by field injection, for example by IssueDetailsPresenterMembersInjector; load needs it
     * to be non-null.
     */
    @Inject
    ContentService interactor;

    @Inject
    PublicationModelMapper mapper;
    private IssueDetailView view;
    private ContentCallback callback = new ContentCallback() {
        @Override
        public void onLoaded(AppConfig config, HashMap<String,String> billingMap) {
            IssueDetailsPresenterImpl.this.onDetailsLoaded(config, billingMap);
        }

        @Override
        public void onError(BillingError error) {
            IssueDetailsPresenterImpl.this.onLoadError(error);
        }
    };

    public IssueDetailsPresenterImpl() {
        FragmentInjector.inject(this);
    }

    @Override
    public void attach(Context context) {
        // no custom logic necessary
    }

    @Override
    public void setView(IssueDetailView view) {
        this.view = view;
    }

    @Override
    public void load() {
        interactor.loadConfiguration(callback);
    }

    @Override
    public void start() {
        // no custom logic necessary
    }

    @Override
    public IssueModel getIssue() {
        // Returns null while no view is bound, including after detach.
        return view != null ? view.getIssue() : null;
    }

    private void onDetailsLoaded(AppConfig config, HashMap<String,String> billingMap) {
        // If the mapper or the view is null, the result is dropped; nothing is kept for a view set
        // later.
        if (mapper != null && view != null) {
            PublicationList publications = mapper.mapPublications(config, billingMap);
            view.showPurchase(publications);
        }
    }

    private void onLoadError(BillingError error) {
        if (view != null && error != null) {
            view.showError(error.getMessage());
        }
    }

    @Override
    public void detach() {
        view = null;
    }
}
