/*
 * Shows a list of feed channels with title, description, optional author, date and thumbnail,
 * either in an asymmetric grid whose first item spans two columns and two rows or in a plain list.
 * RecyclerView calls are forwarded to a RecyclerDelegateImpl, while createItemHolder, bindItem,
 * getItem and the loading-item methods work on the feeds list. Row sizes are computed from the
 * display metrics and depend on whether the given RecyclerView is an AsymmetricRecyclerView, and a
 * tap passes the row position to the FeedView. Only the three-argument constructor creates the
 * list and delegate that the forwarding methods need.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitsp.di.ButtonStateHelper;
import com.ralsavia.paperlitsp.presentation.view.FeedView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.FragmentStateAdapter;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedListAdapter extends AsymmetricRecyclerAdapter implements AdapterLifecycle, PageAdapterDelegate {

    /**
     * An empty list after the full constructor; setFeeds replaces it without notifying the
     * RecyclerView.
     */
    private List<Channel> feeds;
    private RecyclerView recyclerView;
    private FeedView listener;
    private RecyclerDelegate delegate;
    private Context context;

    /**
     * Sets only the context; feeds, recyclerView, listener and delegate stay null with this
     * constructor.
     */
    public FeedListAdapter(Context context) {
        this.context = context;
    }

    public FeedListAdapter(final Context context, RecyclerView recyclerView, FeedView feedView) {
        this(context);
        this.feeds = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.listener = feedView;
        delegate = new RecyclerDelegateImpl(context, recyclerView, this, this);
    }

    @Override
    public int getItemViewType(int i) {
        return delegate.getItemViewType(i);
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindHolder(holder, position);
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_thumb)
        CachedUrlImageView feedThumb;

        @BindView(R.id.feed_title)
        PPTextView feedTitle;

        @BindView(R.id.feed_description)
        PPTextView feedDescription;

        @BindView(R.id.feed_author)
        PPTextView feedAuthor;

        @BindView(R.id.feed_date)
        PPTextView feedDate;

        public FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setFeeds(List<Channel> feeds) {
        this.feeds = feeds;
    }

    @Override
    public int getItemCount() {
        return feeds != null ? feeds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view;
        // Row sizes come from the screen in pixels with integer division, for example on 1080x1920
        // the asymmetric first item is 540x960 and other grid items 360x640, while in a plain list
        // the first item is full width and 640 tall.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // viewType 2 selects the larger first-item layout; every other type gets the regular item
        // layout.
        if (viewType == 2) {
            view = inflater.inflate(R.layout.feed_list_first_item, parent, false);
            if (recyclerView instanceof AsymmetricRecyclerView) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels / 2,
                        metrics.heightPixels / 2);
                view.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        metrics.heightPixels / 3);
                view.setLayoutParams(layoutParams);
            }
        } else {
            view = inflater.inflate(R.layout.feed_list_item, parent, false);
            // Outside the asymmetric grid, regular items keep the size from their layout file.
            if (recyclerView instanceof AsymmetricRecyclerView) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels / 3,
                        metrics.heightPixels / 3);
                view.setLayoutParams(layoutParams);
            }
        }
        return new FeedViewHolder(view);
    }

    @Override
    public FragmentStateAdapter.FragmentViewHolder createPageHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final Channel feed = feeds.get(position);
        FeedViewHolder feedHolder = (FeedViewHolder) holder;
        feedHolder.feedTitle.setText(feed.getTitle());
        feedHolder.feedDescription.setText(feed.getDescription());

        // Visibility is set in both branches because a recycled holder may still carry GONE or
        // VISIBLE from an earlier feed.
        if (feed.getAuthor() != null) {
            feedHolder.feedAuthor.setText(String.format(context.getString(R.string.feed_author), feed.getAuthor()));
            feedHolder.feedAuthor.setVisibility(View.VISIBLE);
        } else {
            feedHolder.feedAuthor.setVisibility(View.GONE);
        }

        // When parseDate yields null the date view is hidden; otherwise it shows the date
        // formatted by ButtonStateHelper.
        Date date = AppUtils.parseDate(feed.getPublishedDate());
        if (date != null) {
            feedHolder.feedDate.setText(ButtonStateHelper.formatDate(context, date));
            feedHolder.feedDate.setVisibility(View.VISIBLE);
        } else {
            feedHolder.feedDate.setVisibility(View.GONE);
        }

        if (feed.getImageUri() != null) {
            // Clearing to transparent first means a recycled holder does not keep showing the
            // previous feed's picture while the new URI loads.
            feedHolder.feedThumb.setImageResource(android.R.color.transparent);
            feedHolder.feedThumb.setImageURI(feed.getImageUri());
            feedHolder.feedThumb.setVisibility(View.VISIBLE);
        } else {
            feedHolder.feedThumb.setVisibility(View.GONE);
        }

        // The click reports the position captured at bind time to the FeedView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectFeed(position);
            }
        });
    }

    @Override
    public void addLoadingItem() {
        // null marks the loading row at the end of the list.
        feeds.add(null);
    }

    @Override
    public void removeItem(int position) {
        feeds.remove(position);
    }

    @Override
    public AsymmetricItem getAsymmetricItem(final int position) {
        return new AsymmetricItem() {

            @Override
            public int getColumnSpan() {
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }

            @Override
            public int getRowSpan() {
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
    }
}
