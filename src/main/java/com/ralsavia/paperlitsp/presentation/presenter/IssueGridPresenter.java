/*
 * Presents search results as a paged grid of issues and forwards every per-issue action to a
 * delegate IssueActions. search stores the query and loads page 0 through ArticleLoader. The
 * ArticleCallback maps each Edition to IssueModels with IssueListBuilder and the current billing
 * transactions, then adds them to or replaces them on the IssueGridView. setView also registers a
 * PurchaseReceiver for completed purchases, which reopens the bought issue through this presenter.
 * detach unregisters it and drops the delegate, view, loader and callback.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.ArticleLoader;
import com.ralsavia.paperlitsp.interactor.ArticleLoader.ArticleCallback;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueListBuilder;
import com.ralsavia.paperlitsp.presentation.view.IssueGridView;
import com.ralsavia.reader.model.IssueInfo;

import java.util.List;

public class IssueGridPresenter implements IssueActions {
    private final IssueListBuilder mapper;
    /**
     * Receives updateDetails, showTableOfContents, open, openAtPage and getIssue unchanged;
     * PurchaseReceiver reaches it through this presenter.
     */
    private IssueActions delegate;
    private IssueGridView view;
    private List<IssueModel> issues;
    private ArticleLoader interactor;
    /**
     * The last query from search, reused by loadPage so that later pages stay on the same search.
     */
    private String query;
    private PurchaseReceiver receiver;
    private TransactionCache billingService;
    private LocalBroadcastManager broadcastManager;
    private Context context;
    private ArticleCallback callback = new ArticleCallback() {
        @Override
        public void onLoaded(String query, Edition result, List<IssueInfo> downloaded) {
            updateIssues(query, result, downloaded);
            // A first result adds the mapped issues at the edition's start index with its page
            // total and hides loading; appended results replace issues from that index and leave
            // the indicator as it is.
            showIssues(result.getStartIndex(), result.getPages());
        }

        @Override
        public void onAppended(String query, Edition result, List<IssueInfo> downloaded) {
            updateIssues(query, result, downloaded);
            appendIssues(result.getStartIndex(), result.getPages());
        }

        private void updateIssues(String query, Edition content, List<IssueInfo> downloaded) {
            // Each time, the full mapped list replaces the stored one, with purchase state taken
            // from the billing cache at that moment.
            List<IssueModel> issues = mapper.buildIssueList(query, content, billingService.getTransactions(), downloaded);
            setIssues(issues);
        }

        @Override
        public void onError(BillingError error) {
            if (view != null) {
                view.showMessage(error.getMessage());
            }
        }

        @Override
        public void onEmpty() {
            if (view != null) {
                view.clearGrid();
            }
        }
    };

    public IssueGridPresenter(
            IssueActions delegate,
            ArticleLoader interactor,
            IssueListBuilder mapper,
            AppConfiguration2 configService,
            TransactionCache billingService) {
        this.delegate = delegate;
        this.interactor = interactor;
        this.mapper = mapper;
        // The receiver gets this presenter as its IssueActions, so its getIssue and open calls
        // pass through to the delegate.
        receiver = new PurchaseReceiver(this, configService, billingService);
        this.billingService = billingService;
    }

    @Override
    public void attach(Context context) {
        delegate.attach(context);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void detach() {
        if (delegate != null) {
            delegate.detach();
            delegate = null;
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        view = null;
        interactor = null;
        callback = null;
    }

    /**
     * Must be called before search, which uses the view directly. The manager is kept so that
     * detach can unregister the same receiver.
     */
    public void setView(IssueGridView view) {
        this.view = view;
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        broadcastManager.registerReceiver(receiver, new IntentFilter(PurchaseReceiver.ACTION_ISSUE_PURCHASE_COMPLETED));
    }

    public void search(String query, Context context) {
        this.query = query;
        this.context = context;
        view.showLoading();
        loadFirstPage();
    }

    void loadFirstPage() {
        loadPage(0);
    }

    /**
     * Page numbers go straight to the loader; page 0 is the first page, as loadFirstPage shows.
     */
    public void loadPage(int page) {
        interactor.loadArticles(query, page, callback);
    }

    private void setIssues(List<IssueModel> issues) {
        this.issues = issues;
    }

    private void showIssues(int select, int total) {
        if (issues != null && view != null) {
            view.addIssues(select, issues, total);
            view.hideLoading();
        }
    }

    private void appendIssues(int startIndex, int total) {
        if (issues != null && view != null) {
            view.replaceIssues(startIndex, issues, total);
        }
    }

    @Override
    public void updateDetails(IssueModel issue) {
        delegate.updateDetails(issue);
    }

    @Override
    public void showTableOfContents(IssueModel issue) {
        delegate.showTableOfContents(issue);
    }

    @Override
    public void open(IssueModel issue) {
        delegate.open(issue);
    }

    @Override
    public void openAtPage(IssueModel issue, int page) {
        delegate.openAtPage(issue, page);
    }

    @Override
    public IssueModel getIssue() {
        return delegate.getIssue();
    }
}
