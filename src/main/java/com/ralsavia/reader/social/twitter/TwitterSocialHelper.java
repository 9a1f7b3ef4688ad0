/*
 * Signs a user in to Twitter with twitter4j through an OAuth request-token flow and shares links
 * by tweet, keeping the access token and secret in the "PPTwitterPreferences" shared preferences.
 * login fetches a request token in the background and opens an app URL carrying the authentication
 * URL. completeLogin later trades that token and a verifier for an access token, stores it and
 * reports the user through getUserInfo. The twitter, requestToken, callback and preferences fields
 * carry this state between calls, so completeLogin must run on the same instance after login. With
 * credentials already stored, login and shareLink first check them with VerifyCredentialsTask and,
 * when they fail, clear them and start login again.
 */
package com.ralsavia.reader.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.ArticleActivity;
import com.ralsavia.reader.activity.ShareableActivity;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.JsonResultListener;
import com.ralsavia.reader.social.NoOpCompletionCallback;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialPlatform;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.view.twitter.TwitterDialog;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSocialHelper implements SocialPlatform {

    /**
     * Loaded lazily from "PPTwitterPreferences" by login, logout or shareLink; isLoggedIn and
     * getUserInfo read it without loading it.
     */
    private SharedPreferences preferences;
    /**
     * Saved by login and answered later by completeLogin through getUserInfo.
     */
    private JsonResultCallback callback;
    /**
     * Shared client: login sets an unauthorized one for the request token, then replaces it with
     * an authorized one when credentials exist; getUserInfo and completeLogin use whichever is
     * current.
     */
    private Twitter twitter;
    /**
     * Set in login's background task and read by completeLogin; null after a failed fetch.
     */
    private RequestToken requestToken;

    @Override
    public void login(final Context context, final JsonResultCallback callback) {
        this.callback = callback;
        // Loaded once per instance; isLoggedIn below depends on it being set.
        if (preferences == null) {
            preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
        }

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(AppResources.StringResources.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(AppResources.StringResources.twitter_consumer_secret));
        Configuration configuration = builder.build();

        // Built without an access token because only the request token is fetched with it.
        twitter = new TwitterFactory(configuration).getInstance();

        if (!isLoggedIn()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // Runs off the main thread. A failure is logged here and reported to the
                        // callback afterwards.
                        requestToken = twitter.getOAuthRequestToken("ralsavia://androidOAuth");
                    } catch (TwitterException e) {
                        requestToken = null;
                        Log.e("Ralsavia", "PPTwitterSocialPlatformHelper.login - Exception during authentication:", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (requestToken != null) {
                        // hand the authentication URL to the app's URL handler
                        String url = "ralsavia://androidOAuthLogin/" + URLEncoder.encode(requestToken.getAuthenticationURL());
                        ReaderApplication.openUrl(context, url);
                    } else {
                        // A failed request-token fetch answers the login callback with
                        // {"result":"error"}.
                        callback.onError(errorResult());
                    }
                    super.onPostExecute(aVoid);
                }

            }.execute();
        } else {
            // The stored credentials are checked remotely. When they verify, the user info is
            // reported to the callback.
            twitter = createAuthorizedTwitter(context);
            TwitterVerificationCallback verificationCallback = new TwitterVerificationCallback() {

                @Override
                public void onValid() {
                    // The credentials are valid
                    // Report the user info to the callback.
                    getUserInfo(context, callback);
                }

                @Override
                public void onInvalid() {
                    // The credentials aren't valid
                    // -- Logout
                    // -- Login & callback
                    logout(context, new NoOpCompletionCallback());
                    // Logout removes the stored token first, so this call finds isLoggedIn false
                    // and takes the request-token path instead of verifying again.
                    login(context, callback);
                }
            };
            // Runs verifyCredentials off the main thread, then calls onValid or onInvalid back on
            // the main thread.
            new VerifyCredentialsTask(twitter, verificationCallback).execute();
        }
    }

    /**
     * Builds a client from the consumer key and secret plus the stored access token and secret;
     * preferences must already be loaded.
     */
    private Twitter createAuthorizedTwitter(Context context) {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(AppResources.StringResources.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(AppResources.StringResources.twitter_consumer_secret));
        builder.setOAuthAccessToken(preferences.getString("TWITTER_OAUTH_TOKEN", ""));
        builder.setOAuthAccessTokenSecret(preferences.getString("TWITTER_OAUTH_SECRET", ""));
        Configuration configuration = builder.build();

        TwitterFactory factory = new TwitterFactory(configuration);
        return factory.getInstance();
    }

    @Override
    public void logout(Context context, CompletionCallback callback) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor e = preferences.edit();
        e.remove("TWITTER_OAUTH_TOKEN");
        e.remove("TWITTER_OAUTH_SECRET");
        // commit writes synchronously, so the token is gone before the callback runs; the callback
        // must not be null.
        e.commit();
        callback.onComplete();
    }

    @Override
    public void getUserInfo(Context context, final JsonResultCallback callback) {
        // Without a stored token the callback gets the error result at once, with no background
        // work.
        if (isLoggedIn()) {
            new AsyncTask<Void, Void, Void>() {

                User user;

                @Override
                protected Void doInBackground(Void... voids) {
                    AccessToken token = null;
                    try {
                        // Uses the twitter field as set by login or shareLink, so one of them must
                        // have run first on this instance.
                        token = new AccessToken(preferences.getString("TWITTER_OAUTH_TOKEN", ""), preferences.getString("TWITTER_OAUTH_SECRET", ""));
                        long userId = token.getUserId();
                        user = twitter.showUser(userId);
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread and calls onError if showUser threw.
                    if (user == null) {
                        callback.onError(errorResult());
                        return;
                    }
                    JSONObject obj = toJson(user);
                    callback.onSuccess(obj);
                }
            }.execute();
        } else {
            callback.onError(errorResult());
        }
    }

    @Override
    public void shareLink(final Context context, final String link, final ShareCallback callback) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
        }

        if (isLoggedIn()) {
            // Create the verification callback to associate to this request.
            TwitterVerificationCallback verificationCallback = new TwitterVerificationCallback() {

                @Override
                public void onValid() {
                    // The credentials are valid
                    // Show the Twitter tweet dialog
                    String defaultMessage = AppConfig.getInstance().getString("social-sharing-twitter-message", "Good read: {url}");
                    // The configured template, or "Good read: {url}" by default, has every {url}
                    // replaced by the link; with link "L" the default gives "Good read: L".
                    String message = defaultMessage.replace("{url}", link);
                    // The dialog needs an Activity, so context must be one here.
                    TwitterDialog d = new TwitterDialog((Activity) context, message, link, callback);
                    d.setTitle("Twitter");
                    d.show();
                }

                @Override
                public void onInvalid() {
                    // The credentials aren't valid
                    // -- Logout
                    // -- Login && Share
                    logout(context, new NoOpCompletionCallback());
                    loginAndShare(context, link, callback);
                }
            };

            // Reuses a client from an earlier login; otherwise builds one from the stored
            // credentials.
            if (twitter == null) {
                twitter = createAuthorizedTwitter(context);
            }
            new VerifyCredentialsTask(twitter, verificationCallback).execute();
        } else {
            // Not logged in
            // -- Login & Share
            loginAndShare(context, link, callback);
        }

    }

    /**
     * On a login error the share is dropped and the ShareCallback hears the error.
     */
    private void loginAndShare(final Context context, final String link, final ShareCallback callback) {
        // On success this re-enters shareLink, which now finds a token and verifies it once more
        // before showing the dialog.
        login(context, new JsonResultCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                shareLink(context, link, callback);
            }

            @Override
            public void onError(JSONObject result) {
                // The error JSON is passed as text, such as {"result":"error"} from errorResult.
                callback.onError(result.toString());
            }
        });
    }

    @Override
    public void inviteFriends(Context context, JsonResultListener callback) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    private boolean isLoggedIn() {
        // A stored token of any value, even an empty string, counts as logged in; the credentials
        // themselves are only checked remotely by VerifyCredentialsTask.
        return preferences.getString("TWITTER_OAUTH_TOKEN", null) != null;
    }

    /**
     * Finishes the OAuth flow with the verifier, using the twitter client and requestToken left by
     * login on this same instance.
     */
    public void completeLogin(final Context context, final String verifier) {
        new AsyncTask<Void, Void, Void>() {

            public AccessToken token;
            long userId;
            User user;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Any exception leaves token, and possibly user, unset; onPostExecute then
                    // skips storing anything.
                    token = twitter.getOAuthAccessToken(requestToken, verifier);
                    userId = token.getUserId();
                    user = twitter.showUser(userId);
                } catch (Exception e) {
                    Log.e("Ralsavia", e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Credentials are saved only when the exchange gave a token; the saved values let
                // isLoggedIn and getUserInfo succeed afterwards.
                if (token != null) {
                    SharedPreferences preferences = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("TWITTER_OAUTH_TOKEN", token.getToken());
                    editor.putString("TWITTER_OAUTH_SECRET", token.getTokenSecret());
                    editor.commit();

                    // The user fetched here only feeds the analytics event; getUserInfo fetches
                    // the user again to answer the login callback.
                    JSONObject obj = user != null ? toJson(user) : null;
                    getUserInfo(context, callback);
                    if (obj != null) {
                        AnalyticsManager.getInstance().trackTripleEventAlt("twitter", String.valueOf(userId), obj.toString());
                    }
                }

                // These activities are finished whether or not the token was obtained; other
                // contexts are left open.
                if (context instanceof PPHeaderActivity || context instanceof PPBrowserActivity || context instanceof ShareableActivity || context instanceof ArticleActivity) {
                    ((Activity) context).finish();
                }
            }
        }.execute();
    }

    /**
     * The answer a failed call gives its callback: {"result":"error"}.
     */
    private static JSONObject errorResult() {
        // An empty JSONObject is still returned if the put fails.
        JSONObject result = new JSONObject();
        try {
            result.put("result", "error");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Builds the success JSON with result, platform, name, userId and profileImageUrl; a failed
     * put leaves only the keys added so far.
     */
    private JSONObject toJson(User user) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
            result.put("platform", "twitter");
            result.put("name", user.getName());
            result.put("userId", user.getId());
            result.put("profileImageUrl", user.getProfileImageURL());
        } catch (JSONException e) {
            Log.d("Ralsavia", "PPFacebookSocialPlatformHelper.getJsonInfoForUserAndImageProfile - Exception during user info creation: ", e);
        }
        return result;
    }
}
