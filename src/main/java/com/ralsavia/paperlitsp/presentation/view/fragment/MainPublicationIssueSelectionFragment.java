/*
 * Shows the issues of one publication and keeps that list in step with billing and archive
 * broadcasts. Which list it uses depends on the template's layout: a tablet list when the layout
 * has one, otherwise a horizontal phone pager. Creation runs in a fixed order: injection, then
 * argument reading, then view binding, adapter setup and a search through the presenter. The
 * presenter answers through addIssues or replaceIssues, which fill the shared issues list, refresh
 * the adapter and open the current issue. Five local broadcast receivers are registered once the
 * activity exists and removed when the view is destroyed. A selection passed through updateTab is
 * kept and re-applied each time issues arrive.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.Transaction;
import com.ralsavia.paperlitcore.api.RalsaviaService;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueGridPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueGridView;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;
import com.ralsavia.paperlitsp.presentation.view.activity.StatusView;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssuePagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.Refreshable;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.fragment.dialog.BaseMessageDialogFragment;
import com.ralsavia.reader.fragment.dialog.OkDialogFragment;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.download.ShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that handles the display and behaviors proper of the Issue selection of a publication.
 */
public class MainPublicationIssueSelectionFragment extends TabbedFragment implements IssueGridView {

    /**
     * The list shared by the adapter, the merge in replaceIssues, the purchase-state updater and
     * the archive filter. setIssues replaces it wholesale, while replaceIssues changes it in
     * place.
     */
    protected List<IssueModel> issues = new ArrayList<>();
    /**
     * Set by reload and cleared by refreshContent; while true, each onResume attaches the
     * presenter again.
     */
    protected boolean resumePending = false;
    protected int templateId;
    protected boolean isMainPublication;
    protected boolean isMonoPublication;
    ConfigurationView styleManager;
    AppConfiguration2 appConfiguration;
    IssueGridPresenter issuePresenter;
    ProductListView layoutProvider;

    ShareListener downloadManager;

    TransactionCache billingService;

    RalsaviaService downloadTracker;

    @BindView(R.id.fragment_issue_list_view)
    RecyclerView issueListView;

    @BindView(R.id.fragment_issue_list_view_paged)
    RecyclerViewPager pagedIssueListView;

    @BindView(R.id.issues_list_view_loading_progress)
    View issuesLoader;

    private RecyclerView.OnScrollListener scrollListener;

    private IssueListView issueAdapter;

    private String currentPublicationId;

    private Unbinder unbinder;

    private boolean issueOpened;

    /**
     * Holds the issue code passed to updateTab, kept so that applySelectedIssue can re-apply the
     * selection once an adapter and issues exist.
     */
    private String selectedIssueId;

    /**
     * Holds the second value passed to updateTab, paired with selectedIssueId for the same
     * re-application.
     */
    private String selectedPublicationId;

    public MainPublicationIssueSelectionFragment() {
    }

    /**
     * Creates a new instance of the fragment.
     */
    public static MainPublicationIssueSelectionFragment newInstance(String tabTitle, int tabResourceId, String publicationId, int selectedTemplate, boolean monoPublication) {
        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();

        Bundle args = new Bundle();
        args.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        args.putString(tabTitleArg, tabTitle);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);
        // Stored as true for every instance built here, so readArguments always treats these
        // fragments as the main publication.
        args.putBoolean("IssueDetailsFragment.publicationMain", true);
        args.putBoolean("IssueDetailsFragment.isMonoPublication", monoPublication);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because readArguments immediately uses layoutProvider for the
        // scroll listener and issuePresenter for binding the view.
        FragmentInjector.inject(this);
        readArguments(savedInstanceState);
    }

    /**
     * Extract the fragment arguments
     */
    protected void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        templateId = args.getInt("TemplatedFragment.selectedTemplate");
        isMainPublication = args.getBoolean("IssueDetailsFragment.publicationMain");
        scrollListener = new IssueScrollListener(this, layoutProvider, templateId);
        isMonoPublication = args.getBoolean("IssueDetailsFragment.isMonoPublication");

        issueOpened = false;

        //bind fragment to presenter
        issuePresenter.setView(this);

        // Saved state wins over the arguments, so a publication chosen later through
        // setPublicationId survives recreation; onSaveInstanceState stores currentPublicationId
        // under the same key.
        if (savedInstanceState != null) {
            currentPublicationId = savedInstanceState.getString("MainPublicationIssueSelectionFragment.publicationId");
        } else {
            currentPublicationId = args.getString("MainPublicationIssueSelectionFragment.publicationId");
        }

        // For a main publication or an extended template, the issue held by presenter, when
        // present, decides the publication, and a StatusView activity is told about it. Otherwise
        // the id read above stands.
        if (isMainPublication || layoutProvider.isExtendedTemplate(templateId)) {
            if (presenter != null) {
                setPublicationId(presenter.getIssue() != null ? presenter.getIssue().getPublicationCode() : currentPublicationId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MainPublicationIssueSelectionFragment.publicationId", currentPublicationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The template picks the layout resource, and the list view that layout contains decides
        // the branch taken in setupIssueList.
        View rootView = inflater.inflate(layoutProvider.getRadius(templateId), container, false);
        // Binding has to happen before setupIssueList, which chooses its branch by checking the
        // bound list views for null.
        unbinder = ButterKnife.bind(this, rootView);
        setupIssueList();
        loadIssues();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getContext returns the application context, so this call and the one in onDestroyView
        // reach the same manager instance.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        // All five receivers are registered here and unregistered in onDestroyView, so each
        // created view registers them once.
        localBroadcastManager.registerReceiver(transactionsUpdatedReceiver,
                new IntentFilter("BillingService.transactionsUpdated"));
        localBroadcastManager.registerReceiver(detailUpdateReceiver,
                new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
        localBroadcastManager.registerReceiver(transactionsResetReceiver,
                new IntentFilter("BillingService.transactionsReset"));
        localBroadcastManager.registerReceiver(issueDownloadReceiver,
                new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        localBroadcastManager.registerReceiver(issueArchivedReceiver,
                new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
    }

    public boolean isIssueOpened() {
        return issueOpened;
    }

    public void setIssueOpened(boolean issueOpened) {
        this.issueOpened = issueOpened;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a reload requested since the last refreshContent re-attaches the presenter.
        if (resumePending) {
            issuePresenter.attach(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        issuePresenter.start();
    }

    protected void setPublicationId(String publicationId) {
        // Only a StatusView activity is told about the change, but the field is updated in every
        // case.
        if (getActivity() instanceof StatusView) {
            ((StatusView) getActivity()).setPublicationId(publicationId);
        }
        currentPublicationId = publicationId;
    }

    protected void loadIssues() {
        issuePresenter.search(currentPublicationId, getContext());
    }

    private void setupIssueList() {
        // The tablet list wins when both views exist. When neither exists, issueAdapter stays
        // null, and later null checks on it skip the adapter work.
        if (issueListView != null) {
            setupTabletAdapter();
        } else if (pagedIssueListView != null) {
            setupPhoneAdapter();
        }

        if (issuesLoader != null) {
            styleManager.bindView(R.string.key_primary_background_color_1, issuesLoader);
        }
    }

    /**
     * Tablet
     */
    private void setupTabletAdapter() {
        com.ralsavia.reader.util.log.Logger.debug("Creating tablet adapter");
        RecyclerView.LayoutManager layoutManager = layoutProvider.createLayoutManager(this.templateId, getActivity());
        issueListView.setLayoutManager(layoutManager);
        issueAdapter = new IssueListAdapter(getActivity(), isMonoPublication, appConfiguration, issuePresenter, issueListView, styleManager, templateId, layoutProvider, downloadManager, billingService);
        issueListView.setAdapter((RecyclerView.Adapter) issueAdapter);

        // On tablets the scroll listener is added only for template-5 navigation, while
        // setupPagedLayout always adds it to the pager.
        if (layoutProvider.isTemplate5Navigation(templateId)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Phone
     */
    private void setupPhoneAdapter() {
        com.ralsavia.reader.util.log.Logger.debug("Creating phone adapter or home7");
        setupPagedLayout();

        issueAdapter = new IssuePagerAdapter(getActivity(), isMonoPublication, appConfiguration, templateId, pagedIssueListView, layoutProvider);
        pagedIssueListView.setAdapter((RecyclerView.Adapter) issueAdapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    /**
     * Setup the pager layout
     */
    private void setupPagedLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layoutManager);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);
    }

    @Override
    public String getTitle() {
        return getArguments().getString(tabTitleArg);
    }

    @Override
    public void reload() {
        resumePending = true;
    }

    @Override
    public void refreshContent() {
        resumePending = false;
    }

    @Override
    public void updateTab(String issueCode, String issueId) {
        selectedIssueId = issueCode;
        selectedPublicationId = issueId;
        // Before the adapter exists, the selection is only stored; applySelectedIssue applies it
        // when issues are displayed.
        if (issueAdapter != null) {
            issueAdapter.setActiveIssue(issueCode, issueId);
        }
    }

    @Override
    public long getItemId() {
        // The int resource id from the arguments is widened to long.
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public PublicationSelectionView.PublicationType getToolbarConfig() {
        return PublicationSelectionView.PublicationType.MAIN_PUBLICATION;
    }

    @Override
    public String getTabTitle(ProductListView layoutProvider, int mediaId) {
        return layoutProvider.getLabel(mediaId);
    }

    @Override
    public void addIssues(int page, List<IssueModel> issues, int position) {
        com.ralsavia.reader.util.log.Logger.debug("Rendering issue list:" + issues);
        // Results arriving while the fragment is not added are dropped. A null or empty list shows
        // a dialog whose OK button finishes the activity.
        if (isAdded()) {
            if (issues != null && !issues.isEmpty()) {
                displayIssues(page, issues, position);
            } else {
                showNoIssuesDialog();
            }
        }
    }

    /**
     * setIssues must run first, so that indexOfIssue and findCurrentIssue read the new list. The
     * stored selection is then applied to the refilled adapter before the current issue opens.
     */
    protected void displayIssues(int page, List<IssueModel> issues, int position) {
        setIssues(issues, position);
        scrollToCurrentIssue(page, issues);
        applySelectedIssue();
        openCurrentIssue();
    }

    private void setIssues(List<IssueModel> issues, int position) {
        this.issues = issues;
        updateIssueAdapter(position);
    }

    private void scrollToCurrentIssue(int page, List<IssueModel> issues) {
        if (this.issueListView == null) {
            if (pagedIssueListView != null) {
                // Only the paged view scrolls. contains relies on IssueModel equality, while the
                // position is looked up by issue code in the list just stored; for example, a
                // presenter issue at index 2 scrolls the pager to position 2.
                if (issues.contains(issuePresenter.getIssue())) {
                    int pos = indexOfIssue(issuePresenter.getIssue().getIssueCode());
                    pagedIssueListView.smoothScrollToPosition(pos);
                }
            }
        }
    }

    private void applySelectedIssue() {
        if (!TextUtils.isEmpty(selectedIssueId) && issueAdapter != null) {
            issueAdapter.setActiveIssue(selectedIssueId, selectedPublicationId);
        }
    }

    protected void showNoIssuesDialog() {
        final OkDialogFragment dialog = new OkDialogFragment();
        // On OK the dialog closes and the host activity finishes unless it is already finishing;
        // the negative button does nothing.
        dialog.setListener(new BaseMessageDialogFragment.DialogCallback() {
            @Override
            public void onPositive() {
                dialog.dismiss();

                Activity parentActivity = getActivity();
                if (!parentActivity.isFinishing()) {
                    parentActivity.finish();
                }
            }

            @Override
            public void onNegative() {
            }
        });

        Bundle bundle = new Bundle();
        Resources r = getResources();
        bundle.putString("title", null);
        bundle.putString("msg", r.getString(R.string.sp_no_issues_found_err));

        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "no_issue_in_newsstand_dialog_fragment");
    }

    public void openCurrentIssue() {
        IssueModel currIssue = findCurrentIssue();
        if (currIssue != null) {
            openIssue(currIssue);
        }
    }

    private IssueModel findCurrentIssue() {
        IssueModel currentIssue = issuePresenter.getIssue();

        // The presenter's issue takes priority. Example: with no presenter issue, a main
        // publication and issues [A, B], A is opened; an empty list yields null and nothing opens.
        if (currentIssue == null && (isMainPublication || layoutProvider.isExtendedTemplate(templateId)) && issues.size() > 0) {
            currentIssue = issues.get(0);
        }
        return currentIssue;
    }

    @Override
    public void replaceIssues(int page, List<IssueModel> issues, int position) {
        // Guards the merge below against a null list, starting it empty.
        if (this.issues == null) {
            this.issues = new ArrayList<>();
        }

        // Merges by issue code, so existing entries keep their place. Example: [A, B] merged with
        // [B2, C] gives [A, B2, C]; null entries in the input are skipped.
        int size = issues.size();
        for (int i = 0; i < size; i++) {
            IssueModel issue = issues.get(i);
            if (issue != null) {
                int index = indexOfIssue(issue.getIssueCode());
                if (index != -1) {
                    this.issues.remove(index);
                    this.issues.add(index, issue);
                } else {
                    this.issues.add(issue);
                }
            }
        }

        updateIssueAdapter(position);
        openCurrentIssue();
    }

    /**
     * Linear search returning the first index whose code equals issueCode, or -1 when there is
     * none; entries with a null issue or null code never match.
     */
    private int indexOfIssue(String issueCode) {
        int size = issues.size();
        IssueModel issue;
        for (int i = 0; i < size; i++) {
            issue = issues.get(i);
            if (issue != null && issue.getIssueCode() != null && issue.getIssueCode().equals(issueCode)) {
                return i;
            }
        }
        return -1;
    }

    private void updateIssueAdapter(final int pos) {
        if (issueAdapter != null) {
            // The adapter is emptied first, then given a one-shot refresh listener and refilled
            // with the shared list. When the listener fires, it removes itself, completes the
            // refresh and asks the presenter to load page pos.
            issueAdapter.replaceIssues(new ArrayList<IssueModel>());
            issueAdapter.setRefreshListener(new Refreshable() {
                @Override
                public void refresh() {
                    issueAdapter.setRefreshListener(null);
                    issueAdapter.onRefreshCompleted();
                    issuePresenter.loadPage(pos);
                }
            });

            issueAdapter.replaceIssues(issues);
        }
    }

    @Override
    public void clearGrid() {
        // Unlike the other adapter calls, this one has no null check, so it needs the adapter to
        // exist.
        issueAdapter.replaceIssues(new ArrayList<IssueModel>());
    }

    @Override
    public void showLoading() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateProgress(int page, int position) {
        //no-op
    }

    @Override
    public void hideLoading() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
        // Besides the toast, the error is broadcast locally so other components learn that loading
        // failed.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("SPApplication.loadingError"));
    }

    @Override
    public Context getContext() {
        // Returns the application context, which requires the fragment to be attached because
        // getActivity must be non-null.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Removes the same five receivers that onActivityCreated registered.
        localBroadcastManager.unregisterReceiver(issueDownloadReceiver);
        localBroadcastManager.unregisterReceiver(transactionsUpdatedReceiver);
        localBroadcastManager.unregisterReceiver(detailUpdateReceiver);
        localBroadcastManager.unregisterReceiver(issueArchivedReceiver);
        localBroadcastManager.unregisterReceiver(transactionsResetReceiver);
        if (issueAdapter != null) {
            issueAdapter.releaseHolders();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The binding's unbind throws IllegalStateException on a second call; in this class it
        // runs only here, once per onDestroy.
        unbinder.unbind();
        if (issuePresenter != null) {
            // The presenter is detached before the fragment drops its reference to it.
            issuePresenter.detach();
            issuePresenter = null;
        }
        issueListView = null;
        issueAdapter = null;
        scrollListener = null;
        styleManager = null;
        layoutProvider = null;
        appConfiguration = null;
        super.onDestroy();
    }

    public void openIssue(final IssueModel issue) {
        issuePresenter.updateDetails(issue);
    }

    private BroadcastReceiver issueDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "issueId" extra is read as the issue code, and the "pubblicationId" value is
            // later compared with the publication code. Tracking runs for previews too, but only
            // non-preview downloads are marked archived.
            if (issueAdapter != null) {
                Bundle data = intent.getExtras();
                final String issueCode = data.getString("issueId");
                final String issueId = data.getString("pubblicationId");

                trackDownload(issueCode, issueId);

                boolean isPreview = data.getBoolean("issuePreview", false);
                if (!isPreview) {
                    issueAdapter.markIssueArchived(issueCode, issueId);
                }
            }
        }

        private void trackDownload(final String issueCode, final String issueId) {
            // The purchase states are applied and the issues list is copied here, on the main
            // thread, which also replaces and merges the list. Tracking then runs on a new thread
            // per broadcast, and reads the copy.
            createIssueListBuilder();
            final List<IssueModel> issues = new ArrayList<>(MainPublicationIssueSelectionFragment.this.issues);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context ctx = getContext();
                    if (ctx != null) {
                        if (!issues.isEmpty()) {
                            String productId;
                            String transactionId;
                            for (IssueModel issue : issues) {
                                if (issue != null) {
                                    if (issue.getIssueCode().equals(issueCode) && issue.getPublicationCode().equals(issueId)) {
                                        // For each issue matching both codes, the latest
                                        // transaction from PurchaseResult supplies the product and
                                        // transaction ids; when there is none, both are sent as
                                        // null.
                                        Transaction t = PurchaseResult.getInstance(ctx).getTransaction();
                                        if (t != null) {
                                            productId = t.getProductId();
                                            transactionId = t.getTransactionId();
                                        } else {
                                            productId = null;
                                            transactionId = null;
                                        }
                                        String sortKey = issue.getSortKey();
                                        downloadTracker.registerDevice(ctx, issueId, issueCode, sortKey, transactionId, productId);
                                        com.ralsavia.reader.util.log.Logger.debug("TrackDownload: " + issueId + " " + issueCode + " " + sortKey + " " + transactionId + " " + productId);
                                    }
                                }
                            }
                        }
                    }

                }
            }).start();

        }
    };

    private BroadcastReceiver detailUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any details-update broadcast hides the issues loader.
            hideIssuesLoader();
        }
    };

    protected void hideIssuesLoader() {
        if (issuesLoader != null) {
            issuesLoader.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver transactionsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies purchase states, built from the current billing transactions, to the
            // fragment's issues.
            IssuePurchaseStateUpdater builder = createIssueListBuilder();

            // The adapter is refreshed with this fragment's issues only when the rebuilt list is
            // non-empty and an adapter exists. It holds the same list, whose models the builder
            // changed in place, so updateIssues would find no change: the rows are redrawn.
            if (!builder.getIssues().isEmpty() && MainPublicationIssueSelectionFragment.this.issueAdapter != null) {
                issueAdapter.replaceIssues(MainPublicationIssueSelectionFragment.this.issues);
            }
        }
    };

    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a transactions reset, the current publication is searched again from the
            // start.
            loadIssues();
        }
    };

    private BroadcastReceiver issueArchivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The raw list goes to the adapter only when it is non-empty; this call has no null
            // check on the adapter.
            List list = bundle.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if (list != null && !list.isEmpty()) {
                issueAdapter.queueArchivedIssues(list);
            }
        }
    };

    private IssuePurchaseStateUpdater createIssueListBuilder() {
        // The updater receives the live issues list, not a copy, together with its archived
        // subset, and apply runs before it is returned.
        List<IssueModel> archivedIssues = getArchivedIssues();
        IssuePurchaseStateUpdater builder = new IssuePurchaseStateUpdater(appConfiguration,
                new PurchasedTransactionList(billingService.getTransactions()),
                issues, archivedIssues);
        builder.apply();
        return builder;
    }

    private List<IssueModel> getArchivedIssues() {
        List<IssueModel> archivedIssues = new ArrayList<>();
        for (int i = 0; i < issues.size(); i++) {
            IssueModel i1 = issues.get(i);
            // Null entries are skipped, and every non-null issue needs a non-null type because
            // equals is called on it.
            if (i1 != null && i1.getType().equals(IssueStatus.ARCHIVED)) {
                archivedIssues.add(i1);
            }
        }
        return archivedIssues;
    }
}
