/*
 * Packs a channel id and title into a JSON object and hands it to the FeedListener supplied when
 * the fragment is found.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.di.FeedListener;
import com.ralsavia.paperlitsp.di.NativeHomeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonWriter implements NativeHomeView.FragmentCallback {
    private final int channelId;
    private final String channelTitle;

    public ChannelJsonWriter(int channelId, String channelTitle) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }

    @Override
    public void onFragmentFound(FeedListener feedListener) {
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("channelId", channelId);
            jsonInput.put("channelTitle", channelTitle);
            // With a null listener the object is built and then dropped. On JSONException the
            // stack trace is printed and the listener is not called. Example: id 7 with title News
            // gives {"channelId":7,"channelTitle":"News"}, and a null title leaves that key out,
            // because org.json put removes a key given null.
            if (feedListener != null) {
                feedListener.onJsonReady(jsonInput);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
