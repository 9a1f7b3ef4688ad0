/*
 * Wraps a single url into a JSON object under the key url and passes it to the FeedListener given
 * when the fragment is found.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.di.FeedListener;
import com.ralsavia.paperlitsp.di.NativeHomeView;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlJsonWriter implements NativeHomeView.FragmentCallback {
    private final String url;

    public UrlJsonWriter(String url) {
        this.url = url;
    }

    @Override
    public void onFragmentFound(FeedListener feedListener) {
        JSONObject jsonInput = new JSONObject();
        try {
            jsonInput.put("url", url);
            // With a null listener the object is built and discarded. A null url leaves the key
            // out, because org.json put removes a key given null.
            if (feedListener != null) {
                feedListener.onJsonReady(jsonInput);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
