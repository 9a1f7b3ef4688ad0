/*
 * Shows the channels of one feed in a swipe-to-refresh list and opens a tapped channel either as a
 * web page or as a second-level details screen. The channel id and title come from the arguments
 * built by newInstance, or from saved state on recreation. Both are read in onActivityCreated,
 * which injects the presenter and gives it the id. The presenter then calls back through the
 * FeedView methods such as showFeedItem and updateFeedItem. The layout holds either an asymmetric
 * grid or a plain vertical list, and the view methods check which one was bound before touching
 * it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitsp.di.FeedListener;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.di.NativeHomeView;
import com.ralsavia.paperlitsp.presentation.presenter.IssueFeedPresenter;
import com.ralsavia.paperlitsp.presentation.view.FeedView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.Refreshable;
import com.ralsavia.paperlitsp.presentation.view.component.decoration.SpacingItemDecoration;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricFeedAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

import org.json.JSONObject;

public class FeedFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, FeedListener, FeedView {

    /**
     * openFeedDetails does nothing while this is null.
     */
    NativeHomeView navigator;
    /**
     * Expected to be set by FragmentInjector.inject in loadFeeds, because the lines right after
     * that call use it directly; onDestroy clears it again.
     */
    IssueFeedPresenter presenter;
    AppConfiguration2 configuration;

    @BindView(R.id.recyclerView)
    AsymmetricRecyclerView asymmetricListView;
    /**
     * Optional binding: only one of this and asymmetricListView is expected to exist in the
     * layout.
     */
    @BindView(R.id.feed_listview)
    RecyclerView feedListView;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.feed_noitem)
    PPTextView noFeedsAvailableTextView;
    private FeedListAdapter adapter;
    private String channelTitle;
    /**
     * Last list passed to updateFeedItem; openChannel indexes it by position and the paging
     * callback uses its size as the offset.
     */
    private List<Channel> feeds;
    private Unbinder unbinder;

    /**
     * Uses the same keys that onActivityCreated reads and onSaveInstanceState writes, so both
     * start paths find the id and title in one place.
     */
    public static Fragment newInstance(int channelId, String channelTitle) {
        Bundle args = new Bundle();
        args.putInt("FeedFragment.channelId", channelId);
        args.putString("FeedFragment.channelTitle", channelTitle);

        Fragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_feed_list, container, false);
        // The views must be bound before setupList and setupRefresh run, since both use the bound
        // fields; the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, layout);
        setupList();
        setupRefresh();
        return layout;
    }

    /**
     * Injection happens here, not in onCreate, so presenter stays null until onActivityCreated has
     * run.
     */
    private void loadFeeds(int channelId) {
        FragmentInjector.inject(this);
        presenter.setView(this);
        presenter.setSelectedIndex(channelId);
    }

    private void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's current index rather than the original argument, so a channel
        // chosen later through onJsonReady survives recreation.
        outState.putInt("FeedFragment.channelId", presenter.getSelectedIndex());
        outState.putString("FeedFragment.channelTitle", this.channelTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached again on every resume but detached only in onDestroy.
        presenter.attach(getContext());
    }

    @Override
    public void selectFeed(int position) {
        openChannel(position);
    }

    /**
     * Opens the given channel. The channel can be a webpage or a normal channel.
     *
     * @param position The position of the channel in the list.
     */
    private void openChannel(int position) {
        // The position must be within the feeds set by updateFeedItem.
        Channel channel = feeds.get(position);
        // A web-page channel opens in a separate activity; any other type goes to the details
        // screen.
        if (isWebPage(channel)) {
            openWebPage(channel);
        } else {
            openFeedDetails(channel);
        }

        // For a channel titled "News" this tracks "channelDetail/News"; it runs after either
        // branch, even when the activity or navigator was missing and nothing opened.
        String channelDetailPage = "channelDetail/{channelDetailTitle}".replace("{channelDetailTitle}", channel.getTitle());
        AnalyticsManager.getInstance().trackSingleEvent(channelDetailPage);
    }

    /**
     * @param channel A channel
     * @return True if the channel is a webpage.
     */
    private boolean isWebPage(Channel channel) {
        // The comparison ignores case, so a type of "WebPage" also counts as a web page.
        return channel.getProperty("type").toLowerCase().equals("webpage");
    }

    /**
     * Opens the given web page channel in PPHeaderActivity.
     *
     * @param channel The channel to open.
     */
    private void openWebPage(Channel channel) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent i = new Intent(activity, PPHeaderActivity.class);
            // The channel's URI is passed as the intent data for PPHeaderActivity to load.
            i.setData(channel.getUri());
            activity.startActivity(i);
        }
    }

    /**
     * Opens the channel details page.
     *
     * @param channel The channel to open.
     */
    private void openFeedDetails(Channel channel) {
        Fragment fragment = FeedDetailsFragment.newInstance(channel);
        if (navigator != null) {
            // The details screen takes this fragment's channel title, not the tapped channel's
            // title, and is tagged "FeedDetailsFragment.Fragment".
            navigator.showSecondLevel(fragment, channelTitle, "FeedDetailsFragment.Fragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int channelId;
        // Saved state wins over the arguments, so the index stored by onSaveInstanceState replaces
        // the id given to newInstance.
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("FeedFragment.channelId");
            channelTitle = savedInstanceState.getString("FeedFragment.channelTitle");
        } else {
            channelId = getArguments().getInt("FeedFragment.channelId");
            channelTitle = getArguments().getString("FeedFragment.channelTitle");
        }

        loadFeeds(channelId);
    }

    /**
     * Called when a channel is loaded. Here we receive the title and id of the channel and we use them to select the proper channel.
     *
     * @param result A JSONObject with the channel title and the channel id.
     */

    @Override
    public void onJsonReady(JSONObject result) {
        channelTitle = result.optString("channelTitle");
        // optInt falls back to 0 when the result has no channelId.
        presenter.selectIndex(result.optInt("channelId"));
    }

    private void setupList() {
        if (asymmetricListView != null) {
            // Tablets get 3 columns and phones get 4.
            int columns = AppUtils.isTablet(getActivity()) ? 3 : 4;
            asymmetricListView.setRequestedColumnCount(columns);

            // The item spacing of 3 matches the horizontal spacing requested on the next line.
            asymmetricListView.addItemDecoration(new SpacingItemDecoration(3));
            asymmetricListView.setRequestedHorizontalSpacing(3);

            adapter = new FeedListAdapter(getActivity(), asymmetricListView, this);
            // FeedListAdapter is wrapped so the asymmetric grid can lay out its items.
            AsymmetricFeedAdapter asymmetricFeedAdapter = new AsymmetricFeedAdapter<>(getContext(), asymmetricListView, adapter);
            asymmetricListView.setAdapter(asymmetricFeedAdapter);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // 1 is the vertical orientation constant of LinearLayoutManager.
            layoutManager.setOrientation(1);
            feedListView.setLayoutManager(layoutManager);
            adapter = new FeedListAdapter(getActivity(), feedListView, this);
            feedListView.setAdapter(adapter);
            feedListView.addItemDecoration(new SpacingItemDecoration(3));
        }

    }

    @Optional
    @Override
    public void renderNoFeedList() {
        showNoFeeds();
    }

    /**
     * Shows the given ChannelList.
     *
     * @param channelList The ChannelList to show in the list.
     */
    @Override
    public void showFeedItem(ChannelList channelList) {
        List<Channel> channels = channelList.getChannels();
        // A null or empty channel list shows the empty-state text instead of the list.
        if (channels != null && channels.size() > 0) {
            updateFeedItem(channelList);
            showFeeds();
        } else {
            renderNoFeedList();
        }
    }

    /**
     * Shows all the available feeds.
     */
    private void showFeeds() {
        // The empty-state text is a required binding, so only the two list views need null checks.
        noFeedsAvailableTextView.setVisibility(View.GONE);
        if (feedListView != null)
            feedListView.setVisibility(View.VISIBLE);
        if (asymmetricListView != null)
            asymmetricListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all the available feeds.
     */
    private void showNoFeeds() {
        noFeedsAvailableTextView.setVisibility(View.VISIBLE);
        if (feedListView != null)
            feedListView.setVisibility(View.GONE);
        if (asymmetricListView != null)
            asymmetricListView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; loading progress is shown through showLoading and
        // hideLoading instead.
        presenter.loadFeed(true);

        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout = null;

        presenter = null;
        super.onDestroy();
    }


    /**
     * The cast assumes the host is a PPNativeHomeActivity and fails under any other activity.
     */
    @Override
    public void showLoading() {
        ((PPNativeHomeActivity) getActivity()).setBillingState(View.VISIBLE);
    }

    @Override
    public void updateProgress(int progress, int progressTotal) {
    }

    @Override
    public void hideLoading() {
        ((PPNativeHomeActivity) getActivity()).setBillingState(View.GONE);
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Returns the activity, so it is null while detached; setupList and presenter.attach pass this
     * value on.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Replaces the adapter's feeds with the given ones; the adapter's refresh callback loads the next page once.
     *
     * @param channelList The ChannelList to put in the adapter.
     */
    @Override
    public void updateFeedItem(ChannelList channelList) {
        feeds = channelList.getChannels();
        if (adapter != null) {
            // The adapter is stopped before its data is swapped; the refresh callback starts it
            // again.
            adapter.onStop();
            adapter.setFeeds(feeds);
            // The listener removes itself on its first call, so each updateFeedItem allows one
            // page request. With 20 channels shown, it asks the presenter for the page starting at
            // offset 20.
            adapter.setRefreshListener(new Refreshable() {
                @Override
                public void refresh() {
                    adapter.setRefreshListener(null);
                    adapter.onStart();
                    presenter.loadPage(feeds.size(), true);
                }
            });

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the list to top.
     */
    @Override
    public void clearFeed() {
        // When both lists exist, only the asymmetric grid is scrolled.
        if (asymmetricListView != null)
            asymmetricListView.scrollToPosition(0);
        else if (feedListView != null) {
            feedListView.scrollToPosition(0);
        }
    }


    @Override
    public void refreshFeed() {
        // Assumes setupList has already created the adapter.
        adapter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind throws, so this must run once per bind.
        unbinder.unbind();
    }
}
