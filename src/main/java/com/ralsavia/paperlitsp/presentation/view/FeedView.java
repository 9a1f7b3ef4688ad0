/*
 * Extends BaseView to show, update, clear, refresh and select channel feed entries by position,
 * plus a no-feed state.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.ChannelList;

public interface FeedView extends BaseView {
    void renderNoFeedList();

    void showFeedItem(ChannelList channelList);

    void clearFeed();

    void refreshFeed();

    void updateFeedItem(ChannelList channelList);

    void selectFeed(int position);
}
