/*
 * Calls AppUtils.shortenUrl in doInBackground and keeps the raw response in a field.
 * onPostExecute, which AsyncTask runs on the main thread, parses the short URL from that JSON. It
 * then passes the URL to the SocialPlatform that socialService returns for the platform name. If
 * shortening fails, returns empty text or can't be parsed, callback.onError("error") is called and
 * nothing is shared.
 */
package com.ralsavia.reader.social;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ralsavia.reader.service.SocialService;
import com.ralsavia.reader.util.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shortens a URL in the background, then shares the short URL on the given platform.
 */
public class ShortenUrlAndShareTask extends AsyncTask<Void, Void, Void> {

    private final String longUrl;
    private final String platform;
    private final Context context;
    private final ShareCallback callback;
    private final SocialService socialService;

    /**
     * Null when shortenUrl threw; onPostExecute treats this like an empty response.
     */
    private String shortenResponse;

    private String shortUrl;

    public ShortenUrlAndShareTask(String longUrl, String platform, Context context,
            ShareCallback callback, SocialService socialService) {
        this.longUrl = longUrl;
        this.platform = platform;
        this.context = context;
        this.callback = callback;
        this.socialService = socialService;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Runs off the main thread; an IOException is only logged, and shortenResponse stays
            // null.
            shortenResponse = AppUtils.shortenUrl(longUrl);
        } catch (IOException e) {
            Log.d("Ralsavia", String.format(
                            "ShortenUrlAndShareContentAsyncTask.doInBackground - " +
                                    "error during url shortening: %s", longUrl), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!TextUtils.isEmpty(shortenResponse)) {
            try {
                JSONObject responseJson = new JSONObject(shortenResponse);
                // The response must be a JSON object with a string sharingShortUrl. If the text
                // isn't JSON or the key is missing, an exception leaves shortUrl null, and the
                // check below reports the error.
                shortUrl = responseJson.getString("sharingShortUrl");
            } catch (JSONException e) {
                Log.d("Ralsavia", String.format(
                        "ShortenUrlAndShareContentAsyncTask.onPostExecute - " +
                                "error during url shortening: %s", longUrl), e);
            }
            if (!TextUtils.isEmpty(shortUrl)) {
                // The short URL, not longUrl, is what gets shared, and the task's callback is
                // handed on so the platform reports the outcome.
                SocialPlatform platformHelper = socialService.getPlatform(this.platform);
                platformHelper.shareLink(context, shortUrl, this.callback);
            } else {
                this.callback.onError("error");
            }
        } else {
            this.callback.onError("error");
        }
    }
}
