/*
 * Presents issues as swipeable pages, each one a CoverFlowIssueFragment that shows the issue cover
 * at the presenter's minimum height. Holder creation, binding and view types go through a
 * DefaultRecyclerDelegate, which receives this adapter as both its adapter and its
 * PageAdapterDelegate. Injection in the constructor supplies billingService, which
 * queueArchivedIssues reads. The issues list is edited in place by markIssueArchived,
 * addLoadingItem and removeItem, and each edit is followed by a full redraw where the code
 * requests one.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IssuePagerAdapter extends FragmentStateAdapter implements IssueListView, PageAdapterDelegate {

    private List<IssueModel> issues = new ArrayList<>();
    private final AppConfiguration2 config;
    private int layoutMode;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                     parent, int viewType) {
        // Calls the inflateHolder override below, so creation ends in
        // delegate.createPageViewHolder.
        return inflateHolder(parent, viewType);
    }

    /**
     * Package-private so IssuePagerAdapterInjector can assign it.
     */
    TransactionCache billingService;

    private ProductListView presenter;
    private boolean selectable;
    private Context context;
    private RecyclerDelegate delegate;

    public IssuePagerAdapter(Context context, boolean selectable, AppConfiguration2 config, int layoutMode, RecyclerView recycleView, ProductListView presenter) {
        // The context must be a FragmentActivity; the cast takes its support FragmentManager to
        // host the pages.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.config = config;
        this.layoutMode = layoutMode;
        this.presenter = presenter;
        this.selectable = selectable;
        this.context = context;
        // Runs injection; billingService, which IssuePagerAdapterInjector sets, is read by
        // queueArchivedIssues.
        FragmentInjector.inject(this);

        delegate = new DefaultRecyclerDelegate(context, recycleView, this, this);
    }

    @Override
    public void updateIssues(List<IssueModel> issues) {

        // Replaces the list only when hasChanged finds a difference.
        if (hasChanged(issues))
            replaceIssues(issues);

    }

    @Override
    public void replaceIssues(List<IssueModel> issues) {
        // The list is kept by reference, so addLoadingItem and removeItem edit the caller's list.
        this.issues = issues;
        notifyDataSetChanged();

    }

    @Override
    public void onRefreshCompleted() {
        delegate.onRefreshCompleted();
    }

    @Override
    public void releaseHolders() {
    }

    @Override
    public void setActiveIssue(String publicationCode, String activeIssueTag) {
    }

    @Override
    public void setRefreshListener(Refreshable listener) {
        delegate.setRefreshListener(listener);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void markIssueArchived(String issueCode, String publicationCode) {

        if (issues != null) {

            for (int i = 0; i < issues.size(); i++) {

                IssueModel model = issues.get(i);
                if (model == null)
                    continue;

                // Entries with null codes are compared as well; TextUtils.equals treats two nulls
                // as equal.
                if (TextUtils.equals(model.getIssueCode(), issueCode) &&
                        TextUtils.equals(model.getPublicationCode(), publicationCode)) {
                    model.setType(IssueStatus.ARCHIVED);
                }
            }

        } else {
            Logger.log("onIssueDownloaded() - issueCollection null");
        }

        // Redraws even when issues is null, after logging.
        notifyDataSetChanged();
    }

    @Override
    public void queueArchivedIssues(List<PPIssue> ppIssueList) {
        List<IssueModel> loadedTiles = collectMissingArchived(ppIssueList);
        // The archived entries with no loaded match, together with the current list, go to
        // IssuePurchaseStateUpdater; the redraw follows its apply.
        new IssuePurchaseStateUpdater(config, new PurchasedTransactionList(billingService.getTransactions()), issues, loadedTiles).apply();
        notifyDataSetChanged();
    }

    private List<IssueModel> collectMissingArchived(List<PPIssue> ppIssueList) {
        //se non trova qualche issue elencata in archive la aggiunge lui, nel caso non ci fosse ancora
        List<IssueModel> notAvailable = new ArrayList<>();

        for (IssueModel issue : issues) {
            if (issue == null)
                continue;

            // As in IssueListAdapter, only ARCHIVED entries that no PPIssue matches are returned.
            if (!issue.getType().equals(IssueStatus.ARCHIVED)) {
                continue;
            }


            boolean available = false;
            for (PPIssue loaded : ppIssueList) {
                if (loaded == null)
                    continue;

                if (issue.matchesIssue(loaded)) {
                    available = true;
                    break;
                }
            }

            if (!available)
                notAvailable.add(issue);

        }
        return notAvailable;
    }

    /**
     * A null new list gives false. Otherwise the result is true for a null current list, a size
     * difference or the first unequal entry.
     */
    private boolean hasChanged(List<IssueModel> issues) {

        if (this.issues == null && issues != null) {
            return true;
        } else if (issues != null) {
            int size = issues.size();
            if (size == this.issues.size()) {
                for (int x = 0; x < size; x++) {
                    if (!issues.get(x).equals(this.issues.get(x))) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } else
            return false;

    }


    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater
                                                   inflater, ViewGroup parent, int viewType) {
        // Returns null; pages come from createPageHolder instead.
        return null;
    }

    @Override
    public FragmentViewHolder createPageHolder(LayoutInflater inflater, ViewGroup parent) {
        // The super call reaches FragmentStateAdapter's own inflateHolder with view type 0,
        // bypassing the override that goes to the delegate.
        return super.inflateHolder(parent, 0);
    }

    @Override
    public FragmentViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return delegate.createPageViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int pos) {
        IssueModel item = issues.get(pos);
        holder.itemView.setTag(item);

        // A click only sends a local broadcast with the action
        // IssueDetailFragment.openTableOfContents; LocalBroadcastManager delivers it only to
        // receivers registered in this process.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("IssueDetailFragment.openTableOfContents");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });


    }


    @Override
    public void addLoadingItem() {
        // With a null list, no placeholder is added.
        if (issues != null)
            issues.add(null);
    }

    @Override
    public void removeItem(int position) {
        // Removes the entry whatever it holds, whereas IssueListAdapter removes only a null
        // placeholder.
        issues.remove(position);
    }

    @Override
    public int getItemCount() {
        return issues == null ? 0 : issues.size();
    }

    @Override
    public Fragment createFragment(int position, Fragment.SavedState state) {

        int height = presenter.getMinHeight(layoutMode);

        Fragment fragment = null;

        // A null entry is the loading placeholder, so no fragment is built for it and null is
        // returned.
        if (issues.get(position) != null) {
            fragment = CoverFlowIssueFragment.newInstance(height, issues.get(position).getCoverUri().toString());
            // Restores the saved state that was passed in for this position.
            fragment.setInitialSavedState(state);
        }
        return fragment;
    }

    @Override
    public void onFragmentDetached(int position, Fragment f) {
    }


    @Override
    public void bindHolder(FragmentStateAdapter.FragmentViewHolder
                                   viewHolder, int position) {
        // Routes FragmentStateAdapter's binding through the delegate.
        delegate.bindHolder(viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }
}
