/*
 * Loads the app configuration and purchase results through IssueLoader, maps them into a
 * PublicationList and shows it on a PurchaseView together with a chosen issue id. After the first
 * successful load the model is cached, so later loadIssue calls show it again without calling the
 * loader. A failed load reports nothing to the view.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.issue.PublicationModelMapper;
import com.ralsavia.paperlitsp.presentation.view.PurchaseView;

import java.util.HashMap;

public class IssueLoadPresenter implements Presenter {

    private final IssueLoader loader;

    private final PublicationModelMapper modelMapper;

    private PurchaseView view;
    private PublicationList model;

    private String issueId;

    private boolean forceRefresh = false;

    @SuppressWarnings("WeakerAccess")
    public IssueLoadPresenter(final IssueLoader loader,
                              final PublicationModelMapper modelMapper) {
        this.loader = loader;
        this.modelMapper = modelMapper;
    }

    public void setView(final PurchaseView view) {
        this.view = view;
    }

    @Override
    public void attach(final Context context) {

    }

    @Override
    public void start() {
    }

    @Override
    public void detach() {
        this.view = null;
    }

    public void loadIssue(final Context context, final boolean forceRefresh, final String issueId) {

        this.forceRefresh = forceRefresh;
        this.forceRefresh = forceRefresh;
        this.issueId = issueId;

        if (model == null) {
            load();
        } else {
            showModel(model, issueId);
        }
    }


    /**
     * Calls the view directly without a null check, so setView must have been called first.
     */
    public void showIssue(final String issueId, final String error) {
        this.issueId = issueId;
        view.showPurchaseError(issueId, error);
    }


    /**
     * Keeps the stored id unless it is empty. For example, loadIssue with an empty id lets the
     * derived id be shown, while loadIssue with a non-empty id keeps that id even when the loader
     * picks another.
     */
    private void showModel(PublicationList model, String issueId) {

        this.model = model;
        if (TextUtils.isEmpty(this.issueId)) {
            this.issueId = issueId;
        }
        if (view != null) {
            view.showPurchaseResult(model, this.issueId);
        }
    }

    private void load() {
        fetchIssue();
    }

    private void fetchIssue() {
        loader.load(loadCallback);
    }

    private final IssueLoader.LoadCallback loadCallback = new IssueLoader.LoadCallback() {

        @Override
        public void onLoaded(AppConfig appConfig, HashMap<String, String> purchaseResult) {

            PublicationList displayModel = modelMapper.mapPublications(appConfig, purchaseResult);

            String issueId ;
            // Without a forced refresh, the configuration's own publication is removed from the
            // list and the first entry of getNames() becomes the issue id; with a forced refresh,
            // the configuration's name is used.
            if (!forceRefresh) {
                displayModel.removeByName(appConfig.getName());
                issueId = (String) appConfig.getNames().get(0);
            } else {
                issueId = appConfig.getName();
            }

            showModel(displayModel, issueId);
        }

        @Override
        public void onError(BillingError e) {

        }
    };


}
