/*
 * Shows a list of BundleInfo entries as rows with app name, bundle id and icon, and reports clicks
 * and long clicks on a row to an ApplicationItemListener. RecyclerView callbacks for item type,
 * holder creation, binding and lifecycle are all forwarded to a RecyclerDelegateImpl built in the
 * constructor, while this class supplies the item-level pieces such as createItemHolder, bindItem,
 * getItem, addLoadingItem and removeItem. Items arrive through setConfig, and setListener has to
 * be called before a row is tapped, since the row handlers call the listener directly.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;
import com.ralsavia.reader.model.config.AppConfig;
import com.ralsavia.reader.model.config.BundleInfo;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        AdapterLifecycle, PageAdapterDelegate {

    /**
     * Stays null until setConfig runs; getItemCount treats null as an empty list.
     */
    private List<BundleInfo> items;
    private RecyclerDelegate delegate;
    private ApplicationItemListener listener;

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createApplicationViewHolder(inflater, parent, viewType);
    }

    public interface ApplicationItemListener {
        void onItemClick(BundleInfo itemClicked);
        void onItemLongClick(BundleInfo itemLongClicked);
    }

    public ApplicationListAdapter(Context context, RecyclerView recyclerView) {
        // Each adapter owns its own delegate, so refresh listener, onStart and onStop calls reach
        // only this list's delegate.
        delegate = new RecyclerDelegateImpl(context, recyclerView, this, this);
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: position must be below getItemCount, and a loading entry added by
        // addLoadingItem comes back as null.
        return items.get(position);
    }

    public ApplicationViewHolder createApplicationViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.application_list_element, parent, false);
        return new ApplicationViewHolder(view);
    }

    @Override
    public FragmentStateAdapter.FragmentViewHolder createPageHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) holder;
        // Final so both click handlers below capture the item bound at this moment; handlers are
        // replaced on every bind, so a recycled row never reports its previous item.
        final BundleInfo bundleInfo = items.get(position);
        String appName = bundleInfo.getBundleName();
        String bundleID = bundleInfo.getBundleId();
        String icon = bundleInfo.getPosterUrl();
        applicationViewHolder.appNameTextView.setText(appName);
        applicationViewHolder.bundleIdTextView.setText(bundleID);
        applicationViewHolder.iconImageView.setPlaceholderResource(R.drawable.project_icon);
        applicationViewHolder.iconImageView.setImageURI(Uri.parse(icon));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(bundleInfo);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(bundleInfo);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public void addLoadingItem() {
        // Appends null as the loading placeholder; items must already be set by setConfig.
        items.add(null);
    }

    @Override
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public void setRefreshListener(Refreshable refreshListener) {
        delegate.setRefreshListener(refreshListener);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    public void setConfig(AppConfig config) {
        // Replaces the item list without notifying observers, so the RecyclerView is not told of
        // the change here.
        this.items = config.getBundles().getItems();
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
        return items != null ? items.size() : 0;
    }

    public void setListener(ApplicationItemListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class; the constructor lets ButterKnife fill the three view fields from the row view.
     */
    public class ApplicationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.application_list_element_icon)
        CachedUrlImageView iconImageView;

        @BindView(R.id.application_list_element_app_name)
        PPTextView appNameTextView;

        @BindView(R.id.application_list_element_bundle_id)
        PPTextView bundleIdTextView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
