/*
 * Opens a feed channel from a link whose second path segment is a numeric channel id. execute
 * shows home and asks the injected IssuesLoader for issues; the loader then calls back onLoaded,
 * which looks the id up among the returned channels and asks the navigator to show that feed.
 * Parsing and lookup failures become a long toast through onError.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.widget.Toast;

import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.interactor.IssuesLoader;
import com.ralsavia.reader.download.ShareListener;

import java.util.List;

public class FeedAction extends DeepLinkAction implements IssuesLoader.IssuesCallback{
    /**
     * Positions in getPathSegments: index 1 holds the channel id, and any segment at index 2 stops
     * the channel from opening.
     */
    private final int channelSegmentIndex = 1;
    private final int issueSegmentIndex = 2;

    ShareListener navigator;

    IssuesLoader channelService;

    FeedAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        navigator.showHomeIfAlive(activity);
        channelService.loadIssues(this, true);
    }

    private boolean hasIssueSegment() {
        try {
            // Any exception while splitting the link counts as no segment.
            return getPathSegments().size() > issueSegmentIndex;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasChannelSegment() {
        try {
            return getPathSegments().size() > channelSegmentIndex;
        } catch (Exception e) {
            return false;
        }
    }

    private int parseChannelId() {
        return Integer.valueOf(getPathSegments().get(channelSegmentIndex));
    }

    @Override
    public void onLoaded(IssueList issueList) {
        List<Channel> channels = issueList.getChannels();
        // Only links with exactly two segments open a channel: "a/12" has size 2, so the channel
        // is present and the issue absent; "a/12/5" has size 3 and is ignored.
        if (!hasIssueSegment() && hasChannelSegment()) selectChannel(channels);
    }

    private void selectChannel(List<Channel> channels) {
        try {
            openSelectedChannel(findChannel(channels));
        } catch (Exception e) {
            onError(toErrorResult(e));
        }
    }

    private BillingError toErrorResult(final Exception e) {
        return new BillingError() {
            @Override
            public String getMessage() {
                return e.getMessage();
            }
        };
    }

    private Channel findChannel(List<Channel> channels) {
        int channelId = parseChannelId();
        for (Channel channel : channels) {
            if (channel.getId() == channelId) return channel;
        }
        throw new NullPointerException("Channel not found");
    }

    private void openSelectedChannel(Channel channel) {
        navigator.showFeed(activity, parseChannelId(), channel.getName());
    }
    @Override
    public void onError(BillingError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEmpty() {

    }
}
