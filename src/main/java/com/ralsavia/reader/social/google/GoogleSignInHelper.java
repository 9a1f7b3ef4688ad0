/*
 * Signs the user in with Google through a GoogleApiClient and reports the ID token, display name
 * and photo URL as JSON to a JsonResultCallback. onResume must run first: it keeps the activity,
 * builds the client once with an ID-token request for the client id from resources, then connects
 * it. onPause drops the activity and disconnects. login saves the callback and starts the sign-in
 * activity, and the result comes back through onActivityResult. onConnected and onConnectionFailed
 * also answer that same saved callback.
 */
package com.ralsavia.reader.social.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.JsonResultListener;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SocialPlatform {

    /**
     * Request code for the sign-in activity; onActivityResult matches it to tell the sign-in
     * result apart from other results.
     */
    private static final int RC_SIGN_IN = 55664;
    private Activity activity;
    /**
     * Saved by login and answered from onActivityResult, onConnected or onConnectionFailed; only
     * onConnectionFailed clears it.
     */
    private JsonResultCallback loginCallback;
    /**
     * Built once in onResume and reused across later resumes; stays null while the client id
     * resource is empty.
     */
    private GoogleApiClient client;

    @Override
    public void login(Context context, final JsonResultCallback loginCallback) {
        this.loginCallback = loginCallback;

        // Needs onResume to have set activity and client first; the outcome arrives in
        // onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout(Context context, CompletionCallback callback) {
        // Sign-out only happens on a connected client, but the callback is completed either way,
        // and a null callback is allowed.
        if (client != null && client.isConnected()) {
            Auth.GoogleSignInApi.signOut(client);
            client.disconnect();
        }

        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void getUserInfo(Context context, final JsonResultCallback callback) {
        // Reports an empty JSONObject error when the client is not connected; onConnected calls
        // this with the saved login callback.
        if (!client.isConnected()) {
            callback.onError(new JSONObject());
        }
    }

    @Override
    public void shareLink(Context context, String link, ShareCallback callback) {

    }

    @Override
    public void inviteFriends(Context context, JsonResultListener callback) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            // an error resolution succeeded, connect again if not already connected or connecting
            if (!client.isConnected() && !client.isConnecting()) {
                client.connect();
            }
        }

        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct == null) {
                        loginCallback.onError(null);
                    } else {
                        String authToken = acct.getIdToken();
                        // The ID token is required because onResume asked for it with
                        // requestIdToken; an account without one is treated as a failed sign-in
                        // and gets onError(null).
                        if (TextUtils.isEmpty(authToken)) {
                            loginCallback.onError(null);
                        } else {
                            JSONObject userInfo = new JSONObject();
                            // A failed put is ignored, so the callback still receives whatever
                            // keys were added before it.
                            try {
                                userInfo.put("authToken", authToken);
                                userInfo.put("name", acct.getDisplayName());
                                userInfo.put("profileImageUrl", acct.getPhotoUrl());
                            } catch (JSONException ignore) {
                            }

                            loginCallback.onSuccess(userInfo);
                        }
                    }
                } else {
                    // Sign-in failed.
                    loginCallback.onError(null);
                }
            } else {
                // Sign-in cancelled or not completed.
                loginCallback.onError(null);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;

        // An empty client id leaves the client unbuilt and unconnected.
        String client_id = activity.getString(AppResources.StringResources.google_sso_oauth2);
        if (!TextUtils.isEmpty(client_id)) {
            if (client == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(client_id)
                        .requestEmail()
                        .build();

                // enableAutoManage needs a FragmentActivity, so onResume must be given one or this
                // cast throws ClassCastException.
                client = new GoogleApiClient.Builder(activity)
                        .enableAutoManage((FragmentActivity) activity, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                        .build();
            }
            // Connects on every resume, pairing with the disconnect in onPause.
            client.connect();
        }
    }

    @Override
    public void onPause(Activity activity) {
        this.activity = null;
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A connection while a login is pending routes the saved callback through getUserInfo.
        if (loginCallback != null) {
            getUserInfo(activity, loginCallback);
        }
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        // Only cause 1 leads to client.connect() being called again; every other cause is ignored.
        switch (errorCode) {
            case 1:
                client.connect();
                break;
            default:
                //ignore
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (loginCallback != null) {
            // The callback is cleared after one error so a later failure does not report to it
            // again.
            loginCallback.onError(new JSONObject());
            loginCallback = null;
        }
    }

}
