/*
 * Shows an issue's table of contents as a retained dialog: cover, titles, a purchase or read
 * button, and a list of entries that IssueListPresenter loads from the issue's web URL. The issue
 * comes from setIssue or onIssueData, or from saved state after recreation, and the view setup
 * steps read it, so it must be set before onCreateView. Results come back through showIssueList,
 * hideLoading, which removes the spinner, and showMessage, which shows the not-available notice.
 * Choosing an entry or the action button either moves the host reader's side panel to a page or
 * opens the reader, a purchase or a paywall, and then dismisses the dialog; an entry without a
 * page opens its URL instead.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.app.callback.ColorFilterCallback;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.PurchaseHandler;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.IssueSummaryModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.PriceStateListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.fragment.ReaderPanel;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.KeyBuilder;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SPTableOfContentsDialogFragment extends DialogFragment implements IssueListView, ReaderPanel {


    @Override
    public void showLoading() {
        //not used
    }

    @Override
    public void updateProgress(int progress, int total) {
        //not used
    }

    @Override
    public void hideLoading() {

        // The spinner is removed once loading ends, whether or not any entries arrived.
        removeLoadingSpinner();
    }

    @Override
    public void showMessage(String message) {
        // The message text is not shown; any message only reveals the not-available notice.
        tocInfoNotAvailable.setVisibility(View.VISIBLE);
    }

    /*
        BaseView
     */
    @Override
    public Context getContext() {
        return getActivity().getApplicationContext();
    }

    /*
    * UI
    *
    * */

    //issue information
    @BindView ( R.id.fragment_issue_table_of_contents_issue_detail_background ) ImageView issueDetailBackgroundImage;
    @BindView ( R.id.fragment_issue_table_of_contents_issue_cover ) ImageView issueCoverImage;
    @BindView ( R.id.fragment_issue_table_of_contents_publication_name ) PPTextView publicationNameTextView;
    @BindView ( R.id.fragment_issue_table_of_contents_issue_name ) PPTextView issueNameTextView;
    @BindView ( R.id.fragment_issue_table_of_contents_issue_description ) PPTextView issueDescriptionTextView;

    //purchase information
    @BindView ( R.id.fragment_issue_table_of_contents_action_button ) ProductPriceTextView actionButton;
    @BindView ( R.id.fragment_issue_table_of_contents_cart_icon ) ImageView actionIconView;

    //toc
    @BindView ( R.id.fragment_issue_table_of_contents_list ) RecyclerView tocElementsListRecycleView;
    @BindView ( R.id.fragment_issue_table_of_contents_spinner ) ProgressBar loadingSpinner;
    @BindView ( R.id.fragment_issue_message_toc_not_available ) FrameLayout tocInfoNotAvailable;


    /*
     * DI
     */

    ConfigurationView themeManager;
    /**
     * Nothing in this class assigns themeManager or these fields, so they rely on
     * FragmentInjector.inject in onCreate and are used from onCreate onward.
     */
    KeyBuilder imageUrlBuilder;
    IssueListPresenter presenter;
    ShareListener issueLauncher;

    /*
     * Variables
     */
    private boolean purchasable;
    private IssueModel issue;
    private Unbinder unbinder;
    private TableOfContentsAdapter adapter;

    /**
     * Must be called before the view is created, because setupViews and loadTableOfContents read
     * issue without a null check.
     */
    public void setIssue(boolean purchasable,  IssueModel issue) {
        this.purchasable = purchasable;
        this.issue = issue;
    }

    @Override
    public void onIssueData(boolean purchasable, String webUrl, IssueStatus type, String soaringPublicationCode, String title, String issueCode,
                            String subtitle, String description, int productId, String accessType) {

        // Rebuilds the issue from the given fields: productId becomes the position, accessType
        // becomes the storage path, and the issue is marked not readable.
        this.purchasable = purchasable;
        this.issue = new IssueModel(issueCode, soaringPublicationCode);
        this.issue.setPosition(productId);
        this.issue.setDescription(description);
        this.issue.setSummary(title);
        this.issue.setPosition(productId);
        this.issue.setSubtitle(subtitle);
        this.issue.setStoragePath(accessType);
        this.issue.setType(type);
        this.issue.setReadable(false);
        this.issue.setWebUrl(webUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained so a configuration change keeps this instance together with its issue and its
        // presenter; the dismiss handling in onDestroyView depends on this.
        setRetainInstance(true);
        FragmentInjector.inject(this);

        // savedInstanceState is non-null only when the fragment was recreated; the issue saved in
        // onSaveInstanceState then replaces any issue set earlier.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_issue_table_of_contents, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Setup runs for each new view, because bindings and listeners are lost with the old one.
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {

        // These calls run while the bound views are still set; unbind at the end of this method
        // clears them.
        themeManager.showView(actionButton);
        themeManager.showView(actionIconView);

        // The adapter is dropped along with the view; showIssueList builds a new one for the next
        // view.
        if (adapter != null) {
            adapter.releaseHolders();
        }
        adapter = null;

        // keep a retained dialog from being dismissed when its view is destroyed
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance())
        {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
        // Unbinding comes after super, so the views stay set during the base class's own teardown.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached only when the fragment is finally destroyed, which a retained
        // instance does not do on rotation.
        presenter.detach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window w = dialog.getWindow();
        if (w != null){
            w.requestFeature(1);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the activity exists; for a retained instance this happens again each
        // time it is reattached.
        loadTableOfContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // restoreState reads the issue back under the same key.
        outState.putParcelable("TableOfContentsDialogFragment.issueModel", issue);
    }

    @Override
    public void showIssueList(List<IssueSummaryModel> elements) {
        // A null list is ignored. The first list creates the adapter and later lists replace its
        // elements.
        if (elements != null){

            if (adapter == null) {
                adapter = new TableOfContentsAdapter(getActivity(), elements, themeManager);
                tocElementsListRecycleView.setAdapter(adapter);
            }
            else{
                adapter.setElements(elements);
            }

            // The click listener is set again each time, which covers a newly created adapter.
            adapter.setItemClickListener(itemClickListener);
        }
    }

    /*
     * Private methods
     */

    private void removeLoadingSpinner() {
        // The spinner is removed from its parent rather than hidden; a second call finds no parent
        // and does nothing.
        ViewGroup parent = (ViewGroup)loadingSpinner.getParent();
        if (parent != null) {
            parent.removeView(loadingSpinner);
        }
    }

    /**
     * Callback for adapter
     */
    private TableOfContentsAdapter.ItemClickListener itemClickListener = new TableOfContentsAdapter.ItemClickListener(){
        @Override
        public void onItemClick(IssueSummaryModel tocItem){
            int pageNumber = tocItem.getPageNumber();
            String url = tocItem.getUrl();

            // -1 means the entry has no page. Such an entry opens its URL if it has a non-empty
            // one; an entry with neither does nothing.
            if (pageNumber != -1) {
                startAction(pageNumber);
            }

            else if (!TextUtils.isEmpty(url)) {
                showMessageAndDismiss(url);
            }
        }

    };

    /**
     * Issue Logic
     */

    @OnClick(R.id.fragment_issue_table_of_contents_action_button)
    public void startIssueAction() {
        // The action button always starts at page 1.
        startAction(1);
    }

    private void startAction(int pageNumber) {
        // Inside the reader activity, only the side panel moves to the page. Otherwise the issue
        // type decides: directly readable opens the reader at that page, CONSUMABLE starts a
        // purchase, and anything else calls openReaderOrPaywall, which is not given the page
        // number.
        if (getActivity() instanceof AbstractReaderActivity)
        {
            AbstractReaderActivity activity = (AbstractReaderActivity)getActivity();
            activity.getSidePanel().setPageReady(pageNumber, true);
        }
        else
        if (issue.getType().isDirectlyReadable()) {
            issueLauncher.openReader(getActivity(), issue.getPublicationCode(), issue.getIssueCode(),
                    issue.getSubtitle(), issue.getSummary(), issue.getFormat(),
                    issue.getAccessType(), "", pageNumber, issue.isReadable());

        } else if (issue.getType().equals(IssueStatus.CONSUMABLE)) {
            new PurchaseHandler(getActivity(), issue).purchase();
        } else {
            issueLauncher.openReaderOrPaywall(getActivity(), "", issue.getIssueCode(),
                    issue.getSummary(), issue.getPublicationCode(), issue.getSubtitle(),
                    issue.getDescription(), issue.getPosition(), issue.getFolioId(),
                    issue.getStoragePath());
        }

        // The dialog is dismissed in every branch, after the action has been started.
        dismiss();
    }

    private void restoreState(Bundle savedState) {
        issue = savedState.getParcelable("TableOfContentsDialogFragment.issueModel");
    }

    /**
     * Each step reads issue or purchasable, so both must be set before the view is created.
     */
    private void setupViews() {
        loadCover();
        bindTexts();
        setupActionButton();
        setupActionIcon();
        setupLayoutManager();
        applyThemeColors();
    }

    private void loadCover() {
        Uri uri = buildCoverUri();
        issueCoverImage.setImageURI(uri);
        issueDetailBackgroundImage.setImageURI(uri);
    }

    /**
     * The key is built with a null first argument, -1 as the second and the "small" variant; the
     * same URI feeds both the cover and its background.
     */
    private Uri buildCoverUri() {
        return Uri.parse(imageUrlBuilder.buildKey(null, -1, issue.getPublicationCode(),
                issue.getIssueCode(), "small"));
    }

    private void bindTexts() {
        issueDescriptionTextView.setText(issue.getDescription());
        issueNameTextView.setText(issue.getSummary());
        // The subtitle is shown as the publication name.
        publicationNameTextView.setText(issue.getSubtitle());
    }

    private void setupActionButton() {
        if (purchasable) {
            // State changes from the button go to priceStateListener, which swaps the icon for the
            // readable and downloadable states.
            actionButton.setup(issue, priceStateListener, R.string.sp_buy);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setupActionIcon() {
        if (purchasable) {
            // The icon is first tinted with the bundled color; the themeManager binding set up in
            // applyThemeColors can then apply the themed value.
            int accentBackground = ViewUtils.getColor(getActivity(), R.color.primary_background_color_3);
            actionIconView.getDrawable().setColorFilter(accentBackground, PorterDuff.Mode.SRC_IN);
        } else {
            actionIconView.setVisibility(View.GONE);
        }
    }

    private void setupLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tocElementsListRecycleView.setLayoutManager(layoutManager);
    }

    private void applyThemeColors() {
        themeManager.bindView(R.string.key_accent_background_color_1, actionButton);
        themeManager.bindAction(R.string.key_primary_background_color_3,
                new ColorFilterCallback(actionIconView) {
                    @Override
                    public void apply(Object value) {
                        // If the themed value cannot be parsed, the default given here is used.
                        int accentBackground = AppUtils.parseColor(value.toString(), 0xFF000000);
                        actionIconView.getDrawable().setColorFilter(accentBackground, PorterDuff.Mode.SRC_IN);
                    }
                });
    }

    private void loadTableOfContents() {
        // The presenter loads entries from the issue's web URL, and its results come back through
        // the IssueListView methods of this class.
        presenter.loadIssue(issue.getWebUrl());
    }

    private void showMessageAndDismiss(String message) {
        // The URL is opened through ReaderApplication before the dialog closes.
        ReaderApplication.openUrl(getActivity(), message);
        dismiss();

    }

    /**
     * Only the readable and downloadable states change the icon; the other callbacks leave it as
     * it is.
     */
    private final PriceStateListener priceStateListener = new PriceStateListener() {
        @Override
        public void onLoginRequired(ProductPriceTextView view) {}

        @Override
        public void onPurchasable(ProductPriceTextView view) {}

        @Override
        public void onPurchased(ProductPriceTextView view) {}

        @Override
        public void onReadable(ProductPriceTextView view) {
            actionIconView.setImageResource(R.drawable.visualizzatore);
        }

        @Override
        public void onDownloadable(ProductPriceTextView view) {
            actionIconView.setImageResource(R.drawable.preview_download);
        }

        @Override
        public void onPriceAvailable() {}

        @Override
        public void onPriceUnavailable() {

        }
    };

    @Override
    public void refreshPanel() {

    }

    @Override
    public void hidePanel(FragmentActivity activity) {

    }

    @Override
    public void showPanel(FragmentActivity activity) {
        // Shows this dialog under a fixed tag through the activity's support fragment manager;
        // hidePanel and refreshPanel do nothing.
        show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
    }

    @Override
    public boolean isPanelVisible() { return isVisible();  }
}
