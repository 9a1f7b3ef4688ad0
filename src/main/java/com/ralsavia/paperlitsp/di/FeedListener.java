package com.ralsavia.paperlitsp.di;

import org.json.JSONObject;

/**
 * A fragment that takes JSON from the home: a feed fragment takes the channel, a web content
 * fragment the url.
 */
public interface FeedListener {

    void onJsonReady(JSONObject json);
}
