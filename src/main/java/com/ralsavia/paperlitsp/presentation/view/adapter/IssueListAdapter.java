/*
 * Lists IssueModel tiles in a RecyclerView and keeps their archived and highlighted state in step
 * with the reader. View types, holder creation, binding, refresh and lifecycle calls are forwarded
 * to a DefaultRecyclerDelegate. That delegate receives this adapter twice: as its RecyclerView
 * adapter and as the PageAdapterDelegate that supplies item holders, binding and the loading row.
 * The issues list is shared state. updateIssues swaps it only when its content differs,
 * addLoadingItem appends a null placeholder, and markIssueArchived and queueArchivedIssues edit it
 * in place before a full redraw. Every holder created is kept, so setActiveIssue can update
 * highlights without a rebind.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.purchase.IssuePurchaseStateUpdater;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.presenter.IssueGridPresenter;
import com.ralsavia.paperlitsp.presentation.view.ProductListView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveItemClickListener;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;

public class IssueListAdapter extends RecyclerView.Adapter implements IssueListView, PageAdapterDelegate {

    /**
     * May hold null entries that stand for the loading row; getItemCount counts them like any
     * issue.
     */
    private List<IssueModel> issues = new ArrayList<>();
    /**
     * Holds every holder from createItemHolder until releaseHolders empties it.
     */
    private List<SPViewHolder> holders = new ArrayList<>();
    /**
     * The highlighted issue as publicationCode/issueCode. It stays null until setActiveIssue runs,
     * and while it is null no row matches.
     */
    private String activeIssueTag;
    private final ProductListView presenter;
    private Activity activity;
    private final AppConfiguration2 config;
    private ConfigurationView settings;
    private int layoutMode;
    private IssueGridPresenter issueActions;
    private ShareListener archiveHelper;
    private TransactionCache billingService;
    private final boolean selectable;
    private RecyclerDelegate delegate;

    public IssueListAdapter(Activity activity, boolean selectable, AppConfiguration2 config, IssueGridPresenter issueActions, RecyclerView recycleView, ConfigurationView settings, int layoutMode, ProductListView presenter, ShareListener archiveHelper, TransactionCache billingService) {
        this.presenter = presenter;
        this.activity = activity;
        this.config = config;
        this.settings = settings;
        this.layoutMode = layoutMode;
        this.issueActions = issueActions;
        this.archiveHelper = archiveHelper;
        this.billingService = billingService;
        this.selectable = selectable;

        delegate = new DefaultRecyclerDelegate(activity, recycleView, this, this);

    }

    @Override
    public void updateIssues(List<IssueModel> issues) {
        // The redraw is skipped when the new list has equal entries in the same order.
        if (hasChanged(issues))
            replaceIssues(issues);
    }


    @Override
    public void replaceIssues(List<IssueModel> issues) {
        // The list is kept by reference, so later addLoadingItem or markIssueArchived calls change
        // the caller's list too.
        this.issues = issues;
        notifyDataSetChanged();
    }

    /**
     * Returns true when the current list is null and the new one is not, when the sizes differ, or
     * at the first index whose entries are unequal. A null new list gives false. Example: [A,B]
     * against [A,C] stops at index 1 and returns true; [A,B] against [A,B] returns false.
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
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void onRefreshCompleted() {
        delegate.onRefreshCompleted();
    }

    @Override
    public void releaseHolders() {
        // Each holder frees its views, and then all holders are forgotten, so setActiveIssue no
        // longer reaches them.
        for (SPViewHolder holder : holders) {
            holder.recycleViews();
        }
        holders.clear();
    }

    @Override
    public void setActiveIssue(String publicationCode, String activeIssueTag) {
        this.activeIssueTag = publicationCode + "/" + activeIssueTag;
        for (int i = 0; i < holders.size(); i++) {
            SPViewHolder holder = holders.get(i);
            // bindItem stores the IssueModel as the view tag; holders that have not been bound yet
            // have no tag and are skipped.
            IssueModel issue = (IssueModel) holder.itemView.getTag();
            if (issue != null) {
                String tct = issue.getPublicationCode() + "/" + issue.getIssueCode();
                holder.updateSelection(TextUtils.equals(tct, this.activeIssueTag));
            }
        }
    }

    @Override
    public void markIssueArchived(String issueCode, String publicationCode) {
        if (issues != null) {

            for (int i = 0; i < issues.size(); i++) {

                IssueModel model = issues.get(i);
                if (model == null || model.getIssueCode() == null)
                    continue;

                // Both codes must match; entries with a null issue code were already skipped
                // above.
                if (TextUtils.equals(model.getIssueCode(), issueCode) && model.getPublicationCode() != null &&
                        TextUtils.equals(model.getPublicationCode(), publicationCode)) {
                    model.setType(IssueStatus.ARCHIVED);

                }
            }
            // One full redraw after the loop, even when nothing matched. It is skipped only when
            // issues is null.
            notifyDataSetChanged();
        }
    }

    @Override
    public void queueArchivedIssues(List<PPIssue> ppIssueList) {
        List<IssueModel> loadedTiles = collectMissingArchived(ppIssueList);
        // Archived issues missing from ppIssueList go to IssuePurchaseStateUpdater with the current list.
        // The result is not assigned, and the redraw shows whatever issues holds afterwards.
        new IssuePurchaseStateUpdater(config, new PurchasedTransactionList(billingService.getTransactions()), issues, loadedTiles).apply();
        notifyDataSetChanged();
    }

    private List<IssueModel> collectMissingArchived(List<PPIssue> ppIssueList) {
        //se non trova qualche issue elencata in archive la aggiunge lui, nel caso non ci fosse ancora
        List<IssueModel> notAvailable = new ArrayList<>();

        for (IssueModel issue : issues) {
            if (issue == null)
                continue;

            // Only ARCHIVED entries are checked, so no other entry is ever returned.
            if (!issue.getType().equals(IssueStatus.ARCHIVED)) {
                continue;
            }

            // Example: if X and Y are archived and ppIssueList matches only X, the result is [Y].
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
    public Object getItem(int pos) {
        return issues.get(pos);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The layout resource comes from presenter.getMinHeight for this layout mode.
        View view = inflater.inflate(presenter.getMinHeight(layoutMode), parent, false);
        SPViewHolder holder = new SPIssueViewHolder(issueActions, settings, layoutMode, view, presenter);
        // Recorded so that setActiveIssue and releaseHolders can reach the holder later.
        holders.add(holder);
        return holder;
    }

    @Override
    public FragmentStateAdapter.FragmentViewHolder createPageHolder(LayoutInflater inflater, ViewGroup parent) {
        // Returns null; this adapter supplies no page holder.
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int pos) {

        SPViewHolder holder = (SPViewHolder) viewHolder;
        IssueModel issue = issues.get(pos);
        IssueItem item = new IssueItem(issue);
        // The presenter builds a new click listener for each bind, from the layout mode and the
        // issue.
        ArchiveItemClickListener clickListener = presenter.createIssueTile(layoutMode, activity, issue, archiveHelper, issueActions);
        holder.bind(item, pos, selectable, null, clickListener);
        holder.itemView.setTag(issue);
        // The highlight is also set here, so a recycled or rebound row reflects the current active
        // issue.
        holder.updateSelection(TextUtils.equals(issue.getPublicationCode() + "/" + issue.getIssueCode(), activeIssueTag));
    }


    @Override
    public void addLoadingItem() {
        // The null entry stands for the loading row, which onRefreshCompleted later drops.
        issues.add(null);
    }

    @Override
    public void removeItem(int position) {
        // Removes only a null placeholder; a real issue at that position stays in place.
        if (issues.get(position) == null)
            issues.remove(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return issues == null ? 0 : issues.size();
    }
}
