/*
 * Posts statusText as a Twitter status on a background thread while a non-cancelable progress
 * dialog is shown. The client is built from the consumer key and secret in string resources, plus
 * the access token and secret saved in the "PPTwitterPreferences" preferences. A missing token
 * falls back to an empty string. onPostExecute dismisses the dialog and reports to the
 * ShareCallback. On success it passes the url and records an analytics event tagged "twitter"; on
 * any caught failure it passes "error".
 */
package com.ralsavia.reader.social.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.util.AppUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TweetTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String statusText;
    private final ShareCallback listener;
    private final String url;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    private ProgressDialog progressDialog;

    public TweetTask(Context context, String statusText, String url, ShareCallback callback) {
        super();
        this.context = context;
        this.statusText = statusText;
        this.listener = callback;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Tweet");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        // Stays false unless updateStatus returns normally; only TwitterException is caught here.
        Boolean result = false;
        try {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(context.getResources().getString(AppResources.StringResources.twitter_consumer_key));
            builder.setOAuthConsumerSecret(context.getResources().getString(AppResources.StringResources.twitter_consumer_secret));

            // Access Token
            SharedPreferences preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
            String token = preferences.getString("TWITTER_OAUTH_TOKEN", "");
            String secret = preferences.getString("TWITTER_OAUTH_SECRET", "");

            // Create the Twitter instance
            AccessToken accessToken = new AccessToken(token, secret);
            Configuration configuration = builder.build();
            TwitterFactory factory = new TwitterFactory(configuration);
            Twitter twitter = factory.getInstance(accessToken);

            // Update Status
            twitter.updateStatus(statusText);
            // Only statusText is posted; the url is just reported back to the listener.
            result = true;
        } catch (TwitterException e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressDialog.dismiss();
        if (result) {
            // The callback runs before the analytics event, and the event records the url, not
            // statusText.
            listener.onSuccess(url);
            AnalyticsManager.getInstance().trackStringEvent(AppUtils.getPackageInfo(context).packageName, url, "twitter");
        } else {
            listener.onError("error");
        }
    }

}
