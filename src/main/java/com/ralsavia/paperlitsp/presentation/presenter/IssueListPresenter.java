/*
 * Loads an issue summary list for a given issue id through IssueRepository and pushes the mapped
 * models to an IssueListView. loadIssue stores the id and starts the fetch, and the repository
 * answers through the single loadCallback field, which forwards to onIssueLoaded or onError. The
 * view is set by setView and cleared by detach, so results that arrive after detach are dropped
 * rather than rendered.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.domain.interactor.IssueRepository;
import com.ralsavia.paperlitsp.model.IssueSummaryModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueItemMapper;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.reader.model.issue.IssueSummaryList;

import java.util.List;

public class IssueListPresenter implements Presenter {

    /**
     * Null until setView and again after detach; both result handlers check it before touching the
     * view.
     */
    private IssueListView view;
    private String issueId;

    private final IssueRepository issueRepository;

    private IssueItemMapper issueListMapper;

    @SuppressWarnings("WeakerAccess")
    IssueListPresenter(final IssueRepository issueRepository,
                       final IssueItemMapper issueListMapper) {
        this.issueRepository = issueRepository;
        this.issueListMapper = issueListMapper;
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


    public void setView(final IssueListView view) {
        this.view = view;
    }

    public void loadIssue(final String issueId) {
        this.issueId = issueId;
        load();
    }

    private void load() {
        fetchIssueList();
    }

    private void fetchIssueList() {
        issueRepository.loadIssue(issueId, loadCallback);
    }

    /**
     * Maps first, then renders only when the mapper and the view both exist and the mapper returns
     * a non-null list; otherwise nothing is shown and the loading indicator stays up.
     */
    private void onIssueLoaded(final IssueSummaryList issueList) {
        if (issueListMapper != null && view != null) {
            List<IssueSummaryModel> models =  issueListMapper.mapIssueItems(issueList);
            if (models != null) {
                view.showIssueList(models);

                view.hideLoading();
            }
        }
    }

    private void onError(BillingError error) {
        if (view != null) {
            view.showMessage(error.getMessage());
        }
    }

    private IssueRepository.Callback loadCallback = new IssueRepository.Callback() {

        @Override
        public void onLoaded(IssueSummaryList issueList) {
            onIssueLoaded(issueList);
        }

        @Override
        public void onError(BillingError error) {
            IssueListPresenter.this.onError(error);
        }
    };

}
