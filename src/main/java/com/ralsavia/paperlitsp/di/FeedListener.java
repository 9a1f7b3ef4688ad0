package com.ralsavia.paperlitsp.di;

import org.json.JSONObject;

/**
 * A fragment that takes JSON from the home: a feed fragment takes the channel, a web content
 * fragment the url. Each overrides the handler it needs.
 */
public interface FeedListener {

    default void onChannelLoaded(JSONObject result) {
    }

    default void onUrlReceived(JSONObject msg) {
    }

    default void onJsonReady(JSONObject json) {
        onChannelLoaded(json);
        onUrlReceived(json);
    }
}
