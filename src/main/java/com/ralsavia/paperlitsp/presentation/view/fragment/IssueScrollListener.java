package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;

/**
 * When the issue list or pager comes to rest, the issue at its first fully shown position becomes
 * the one in the details pane (templates that have one), through the same local broadcast the
 * issue actions send.
 */
class IssueScrollListener extends RecyclerView.OnScrollListener {

    private final MainPublicationIssueSelectionFragment fragment;
    private final ProductListView layoutProvider;
    private final int templateId;

    IssueScrollListener(MainPublicationIssueSelectionFragment fragment, ProductListView layoutProvider, int templateId) {
        this.fragment = fragment;
        this.layoutProvider = layoutProvider;
        this.templateId = templateId;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !layoutProvider.isStandardHeaderTemplate(templateId)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || fragment.getActivity() == null) {
            return;
        }
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        if (position >= 0 && position < fragment.issues.size() && fragment.issues.get(position) != null) {
            IssueModel issue = fragment.issues.get(position);
            Intent update = new Intent("IssueDetailsFragment.updateDetailInfo");
            update.putExtra("paperlitsp.issuemodel", issue);
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(update);
        }
    }
}
