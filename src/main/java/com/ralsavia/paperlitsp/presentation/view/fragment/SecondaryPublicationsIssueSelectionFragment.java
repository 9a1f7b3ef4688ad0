/*
 * Issue list for a secondary publication whose publication can change while the fragment is
 * visible. A broadcast carrying a publicationId, received between onResume and onPause, swaps the
 * id, reloads issues and scrolls the list back to the top. The fragment also switches between the
 * issue list and an empty-state text depending on whether issues arrived. The base no-issues
 * dialog is shown only for a main publication, and newInstance2 always stores false for that flag.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import butterknife.BindView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationSelectionView;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SecondaryPublicationsIssueSelectionFragment extends MainPublicationIssueSelectionFragment {

    /**
     * Empty-state text shown in place of the issue list when no issues come back.
     */
    @BindView(R.id.no_item_in_list)
    PPTextView tvNoItemInList;

    /**
     * Argument keys must match the strings the base fragments read. The publicationMain flag is
     * fixed to false here.
     */
    public static SecondaryPublicationsIssueSelectionFragment newInstance2(String tabTitle, int mTabResourceId,
                                                                           String publicationId,
                                                                           int selectedTemplate,
                                                                           boolean isMonoPublication) {
        SecondaryPublicationsIssueSelectionFragment fragment = new SecondaryPublicationsIssueSelectionFragment();
        Bundle args = new Bundle();
        args.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        args.putString(TabbedFragment.tabTitleArg, tabTitle);
        args.putInt("TabbedFragment.tabResourceId", mTabResourceId);
        args.putBoolean("IssueDetailsFragment.publicationMain", false);
        args.putBoolean("IssueDetailsFragment.isMonoPublication", isMonoPublication);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered through the application context in onResume and unregistered in onPause, so only
     * a resumed fragment reacts to selection changes.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String publicationId = intent.getStringExtra("publicationId");
            indexOfIssue(publicationId);
        }
    };

    /**
     * Order matters: the id is set before loading so the load uses the new publication, and the
     * list is then scrolled to the top.
     */
    private void indexOfIssue(String index) {
        setPublicationId(index);
        loadIssues();
        createIssueListBuilder();
    }

    /**
     * Works on whichever list exists, preferring issueListView when both are set.
     */
    private void createIssueListBuilder() {
        if (issueListView != null) {
            issueListView.scrollToPosition(0);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .registerReceiver(publicationSelectedReceiver,
                        new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(publicationSelectedReceiver);
    }

    @Override
    public PublicationSelectionView.PublicationType getToolbarConfig() {
        return PublicationSelectionView.PublicationType.SECONDARY_PUBLICATION;
    }

    @Override
    public String getTabTitle(ProductListView productListView, int position) {
        return productListView.getTitle(position);
    }

    @Override
    protected void displayIssues(int totalIssues, List<IssueModel> issueModels, int page) {
        // The list is shown and the empty text hidden before the base class renders the issues.
        updateIssueAdapter(View.VISIBLE);
        setEmptyViewVisibility(View.GONE);
        super.displayIssues(totalIssues, issueModels, page);
    }

    @Override
    protected void showNoIssuesDialog() {
        // Sets the empty-state text colour from the configured primary background key, falling
        // back to black.
        getArchivedIssues();
        updateIssueAdapter(View.GONE);
        setEmptyViewVisibility(View.VISIBLE);
        //if isMainPublication
        if (isMainPublication) {
            super.showNoIssuesDialog();
        }
    }

    private void getArchivedIssues() {
        if (tvNoItemInList != null) {
            tvNoItemInList.setTextColor(
                    AppUtils.getColor(getString(R.string.key_primary_background_color_1), Color.BLACK));
        }
    }

    private void updateIssueAdapter(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyViewVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

}
