/*
 * Connects the social features to the Facebook SDK through its Session model. login opens a new
 * active session for read, with one shared SessionStatusCallback. When the session reaches OPENED,
 * that callback fetches the user's profile and answers the callback saved in loginCallback. logout
 * closes the session and answers logoutCallback on CLOSED. shareLink and inviteFriends need an
 * opened session; without one they call login first and run themselves again on success. The two
 * callback fields are the state these calls share, so each new login or logout replaces the
 * receiver of the previous one's result.
 */
package com.ralsavia.reader.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.JsonResultListener;
import com.ralsavia.reader.social.SocialPlatform;
import com.ralsavia.reader.social.ShareCallback;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSocialPlatform implements SocialPlatform {

    /**
     * String.format puts the Graph user id in place of %s; id 42 gives a path ending in
     * /42/picture?type=large.
     */
    private final String pictureUrlFormat = "http://graph.facebook.com/%s/picture?type=large";

    /**
     * Receiver of the current login's result, set by login and read by the session callback on
     * OPENED and on failure states.
     */
    private JsonResultCallback loginCallback;
    /**
     * Receiver of logout completion, called when the session reaches CLOSED; null until logout has
     * run once.
     */
    private CompletionCallback logoutCallback;
    /**
     * One instance, attached both to login's open request and to the session in logout, so both
     * paths report through the same switch.
     */
    private final Session.StatusCallback sessionStatusCallback;

    /**
     * The invite requests dialog, assigned when built and set back to null once its completion has
     * been handled.
     */
    private WebDialog dialog;

    public FacebookSocialPlatform() {
        this.sessionStatusCallback = new SessionStatusCallback();
    }

    /**
     * Inner Session.StatusCallback implementation
     * <p/>
     * The call method is called during all Session lifecycle.
     * The current implementation performs action only when the session has opened, closed
     * or encountered an error.
     */
    private class SessionStatusCallback implements Session.StatusCallback {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Only OPENED, CLOSED and the remaining failure states act; transitional states fall
            // through without calling loginCallback.
            switch (state) {
                case OPENED:
                    // Clears the application debug flag that login set to true.
                    ReaderApplication.getInstance().setDebug(false);
                    // Login success is reported only after the profile request answers, with
                    // analytics on, so loginCallback receives the user JSON.
                    fetchUserInfo(session, loginCallback, true);
                    break;
                case CLOSED:
                    // logoutCallback is null until logout has been called.
                    if (logoutCallback != null) {
                        logoutCallback.onComplete();
                    }
                    break;
                case CREATED:
                case CREATED_TOKEN_LOADED:
                case OPENED_TOKEN_UPDATED:
                case OPENING:
                    // do nothing
                    break;
                // Every state not listed above is treated as a failed login: the debug flag is
                // cleared and loginCallback gets {"result":"error","error":<state name>}.
                default:
                    ReaderApplication.getInstance().setDebug(false);
                    JSONObject errorResult = new JSONObject();
                    try {
                        errorResult.put("result", "error");
                        errorResult.put("error", state.toString());
                    } catch (JSONException e) {
                        // no op
                    }
                    loginCallback.onError(errorResult);
                    break;
            }
        }
    }

    @Override
    public void login(Context context, JsonResultCallback callback) {
        // The debug flag stays true until the session callback sees OPENED or a failure state.
        ReaderApplication.getInstance().setDebug(true);

        // Stored before the session opens, because the result arrives later through
        // sessionStatusCallback.
        loginCallback = callback;
        // The newly built session is made active, so getSession returns it from now on.
        Session session = new Session.Builder(context).build();
        Session.setActiveSession(session);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        Session.OpenRequest openRequest = new Session.OpenRequest((Activity) context).
                setCallback(sessionStatusCallback);

        // An optional comma-separated list from the app config: "email,user_likes" becomes [email,
        // user_likes]. Spaces are not trimmed, and an empty or missing value leaves permissions
        // unset on the request.
        String permissions = AppConfig.getInstance().getString("social-facebook-permissions-list");
        if (!TextUtils.isEmpty(permissions)) {
            openRequest.setPermissions(Arrays.asList(permissions.split(",")));
        }
        // Starts the login flow; its outcome arrives later through SessionStatusCallback.call.
        session.openForRead(openRequest);
    }

    @Override
    public void logout(Context context, CompletionCallback callback) {
        logoutCallback = callback;
        Session session = getSession(context);
        // With no active or cached session nothing is closed and the callback is never called.
        if (session != null) {
            // Attaching the status callback lets the CLOSED transition reach logoutCallback.
            session.addCallback(sessionStatusCallback);
            // Clearing the token also keeps getSession from restoring this session from the cache
            // later.
            session.closeAndClearTokenInformation();
        }
    }

    @Override
    public void getUserInfo(Context context, JsonResultCallback callback) {
        Session session = getSession(context);
        if (session != null) {
            // Unlike the login path, no analytics event is tracked here.
            fetchUserInfo(session, callback, false);
        } else {
            // Without any session the error object carries only "result":"error", with no "error"
            // key.
            JSONObject errorResult = new JSONObject();
            try {
                errorResult.put("result", "error");
            } catch (JSONException e) {
                // no op
            }
            callback.onError(errorResult);
        }
    }

    /**
     * Prefers the in-memory active session, then tries to restore one from the token cache. The
     * result can still be null, and each caller checks for that.
     */
    private Session getSession(Context context) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.openActiveSessionFromCache(context);
        }
        return session;
    }

    @Override
    public void shareLink(final Context context, final String shareUrl, final ShareCallback callback) {
        // Sharing needs a non-empty facebook_app_id string resource; without one the callback gets
        // "Facebook not configured" and no login is tried.
        if (!TextUtils.isEmpty(context.getString(AppResources.StringResources.facebook_app_id))) {
            Session session = getSession(context);
            // Only an OPENED session posts; a null session or any other state goes through login
            // first.
            if ((session != null) && (session.getState() == SessionState.OPENED)) {

                Bundle shareParams = new Bundle();
                // Only the link parameter is set on the feed dialog.
                shareParams.putString("link", shareUrl);

                // The listener turns the dialog outcome into callback calls and tracks the share
                // on success.
                FacebookFeedListener listener = new FacebookFeedListener(callback, shareUrl);
				WebDialog dialog = new WebDialog.FeedDialogBuilder(context, session, shareParams)
						.setOnCompleteListener(listener)
						.build();
				dialog.show();
            } else {
                // After a successful login, shareLink runs again and finds the session that login
                // made active.
                login(context, new JsonResultCallback() {
                    @Override
                    public void onSuccess(JSONObject userInfo) {
                        shareLink(context, shareUrl, callback);
                    }

                    @Override
                    public void onError(JSONObject obj) {
                        // Login errors reach the share callback as the JSON text of the error
                        // object.
                        callback.onError(obj.toString());

                    }
                });
            }
        } else {
            // Notify Facebook is not configured
            callback.onError("Facebook not configured");
        }
    }

    @Override
    public void inviteFriends(final Context context, final JsonResultListener listener) {
        Session session = getSession(context);
        // Like shareLink, an invite needs an OPENED session, otherwise login runs first.
        if ((session != null) && (session.getState() == SessionState.OPENED)) {
            Bundle requestParams = new Bundle();
            // The invite text comes from the config key, or "Good read" when absent.
            requestParams.putString("message", AppConfig.getInstance().getString("social-invitefriends-message", "Good read"));

			// Maps the dialog outcome to the success and failure JSON shapes that
			// SocialPlatform.inviteFriends describes.
			WebDialog.OnCompleteListener callback = new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle resultBundle, FacebookException error) {
					try {
						if (error != null) {
							// A user cancel keeps the exception text as the error; any other
							// exception is reported as "Network error".
							if (error instanceof FacebookOperationCanceledException) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("error", error.toString());
								jsonObject.put("result", "error");
								listener.onError(jsonObject);
							} else {
								JSONObject jsonObject = new JSONObject(
										"{\"error\":\"Network error\",\"result\":\"error\"}");
								listener.onError(jsonObject);
							}
						} else {
							// A request id means the invite was sent; its absence is handled below
							// as a cancel.
							final String requestId = resultBundle.getString("request");
							if (requestId != null) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result", "success");
								jsonObject.put("requestId", requestId);
								JSONArray to = new JSONArray();
								// Recipients come as indexed keys to[0], to[1] and so on. The loop
								// stops at the first missing index, so to[0]="a", to[1]="b" and no
								// to[2] give ["a","b"].
								int tIdx = 0;
								String t = resultBundle.getString("to[" + tIdx + "]");
								while (t != null) {
									to.put(t);
									tIdx++;
									t = resultBundle.getString("to[" + tIdx + "]");
								}
								jsonObject.put("to", to);
								// The analytics event is recorded after the listener has been told
								// of success.
								listener.onSuccess(jsonObject);

								// Analytics: track invite
								AnalyticsManager.getInstance().trackTripleEvent(
										"facebook", requestId, to.toString());
							} else {
								// user canceled the dialog
								JSONObject errorResult = new JSONObject("{\"error\":\"Request canceled\",\"result\":\"error\"}");
								listener.onError(errorResult);
							}
						}
						// Drops the dialog reference once the outcome has been delivered.
						dialog = null;
					} catch (JSONException e) {
						// no op
					}
				}
			};

			// Stored in the field so the completion listener can clear it.
			dialog = new WebDialog.RequestsDialogBuilder(context, session, requestParams)
					.setOnCompleteListener(callback)
					.build();
			// show the dialog fullscreen
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.show();
		} else {
            // After a successful login the invite runs again; login errors go to the listener
            // unchanged.
            login(context, new JsonResultCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    inviteFriends(context, listener);
                }
                @Override
                public void onError(JSONObject obj) {
                    listener.onError(obj);
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // no op
    }

    @Override
    public void onResume(Activity activity) {
        // no op
    }

    @Override
    public void onPause(Activity activity) {
        // no op
    }

    /**
     * Runs the SDK's asynchronous me request. It answers callback with the user JSON, or with
     * {"result":"error","error":"user not found"} when no user comes back. trackAnalytics is true
     * only on the login path.
     */
    private void fetchUserInfo(Session session, final JsonResultCallback callback,
                               final boolean trackAnalytics) {
        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser graphUser, Response response) {
                if (graphUser != null) {
                    final String userId = graphUser.getId();
                    // The user id fills the %s of pictureUrlFormat.
                    final String pictureUrl = String.format(pictureUrlFormat, userId);
                    JSONObject userDetails =
                            buildUserJson(graphUser, pictureUrl);
                    // Only logins are tracked, with the user id and the full user JSON.
                    if (trackAnalytics) {
                        // analytics: track login
                        AnalyticsManager.getInstance().trackTripleEventAlt(
                                "facebook", userId, userDetails.toString());
                    }
                    callback.onSuccess(userDetails);
                } else {
                    JSONObject errorResult = new JSONObject();
                    try {
                        errorResult.put("result", "error");
                        errorResult.put("error", "user not found");
                    } catch (JSONException e) {
                        // no op
                    }
                    callback.onError(errorResult);
                }
            }
        });
    }

    /**
     * Builds {"result":"success","platform":"facebook","name","userId","profileImageUrl"}. If a
     * JSONException occurs, it is logged and the keys already put are returned.
     */
    private JSONObject buildUserJson(GraphUser graphUser, String pictureUrl) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "success");
            result.put("platform", "facebook");
            result.put("name", graphUser.getName());
            result.put("userId", graphUser.getId());
            result.put("profileImageUrl", pictureUrl);
        } catch (JSONException e) {
            Log.d("Ralsavia", "PPFacebookSocialPlatformHelper.getJsonInfoForUserAndImageProfile - " +
                    "Exception during user info creation: ", e);
        }
        return result;
    }

}
