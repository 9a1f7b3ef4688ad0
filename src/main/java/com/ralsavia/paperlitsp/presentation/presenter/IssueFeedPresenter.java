/*
 * Loads paged channel feeds for the selected channel index and passes the results to a FeedView. A
 * load starts from loadFeed or a change of selection and goes to ItemsLoader with the current
 * selectedIndex. It comes back through the ItemsCallback, whose outcomes show, append to, refresh
 * or clear the feed. Every view call is skipped when no view is bound.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.interactor.ItemsLoader;
import com.ralsavia.paperlitsp.interactor.ItemsLoader.ItemsCallback;
import com.ralsavia.paperlitsp.presentation.view.FeedView;

public class IssueFeedPresenter implements Presenter {
    private final ItemsLoader interactor;
    private FeedView view;
    /**
     * Starts at 0, and every load sends this index, so changing it sends the next page requests to
     * another channel.
     */
    private int selectedIndex;
    private ItemsCallback callback = new ItemsCallback() {

        @Override
        public void onLoaded(ChannelList channels) {
            showFeed(channels);
        }

        @Override
        public void onAppended(ChannelList channels) {
            showItem(channels);
        }

        @Override
        public void onEmpty() {
            showFeedError();
        }

        @Override
        public void onEnd() {
            showEmptyFeed();
        }

        @Override
        public void onError(BillingError error) {
            showErrorMessage(error);
        }
    };

    public IssueFeedPresenter(ItemsLoader feedProvider) {
        interactor = feedProvider;
    }

    public void setView(FeedView view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        // no custom logic necessary
    }

    @Override
    public void start() {
        // no custom logic necessary
    }

    /**
     * Selecting the current index again does nothing and does not reload; on a new presenter,
     * index 0 is ignored because the field already holds 0.
     */
    public void selectIndex(int index) {
        if (index != selectedIndex) {
            setSelectedIndex(index);
        }
    }

    /**
     * Always reloads from page 0 for the new index and clears the view's feed, so the view must be
     * bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        loadFeed(false);
        view.clearFeed();
    }

    public void loadFeed(boolean reload) {
        showLoading();
        loadPage(0, reload);
    }

    public void loadPage(int page, boolean reload) {
        fetchIssues(page, reload);
    }

    /**
     * The third argument of loadItems is always true, and reload is forwarded unchanged.
     */
    private void fetchIssues(int page, boolean reload) {
        interactor.loadItems(selectedIndex, page, true, callback, reload);
    }

    @Override
    public void detach() {
        view = null;
        interactor.clear();
    }

    private void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    private void showEmptyFeed() {
        if (view != null) {
            view.renderNoFeedList();
        }
        hideLoading();
    }

    private void showFeed(ChannelList channels) {
        if (view != null) {
            view.showFeedItem(channels);
        }
        hideLoading();
    }

    /**
     * Unlike the other outcomes, the empty callback leaves the loading indicator as it is.
     */
    private void showFeedError() {
        if (view != null) {
            view.refreshFeed();
        }
    }

    private void showItem(ChannelList channels) {
        if (view != null) {
            view.updateFeedItem(channels);
        }
    }

    /**
     * An error shows its message and then the same no-feed state as the end callback, which also
     * hides loading.
     */
    private void showErrorMessage(BillingError error) {
        if (view != null) {
            view.showMessage(error.getMessage());
        }
        showEmptyFeed();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
