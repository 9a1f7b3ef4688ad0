/*
 * Implements SocialPlatform with methods that all return at once without doing anything. None of
 * them calls the callback or listener it is given, so a caller waiting for a login, user info,
 * share or invite result never gets a reply. Lifecycle and activity-result notifications are also
 * ignored.
 */
package com.ralsavia.reader.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NoOpSocialPlatform implements SocialPlatform {

    @Override
    public void login(Context context, JsonResultCallback callback) {
        // do nothing
    }

    @Override
    public void logout(Context context, CompletionCallback callback) {
        // do nothing
    }

    @Override
    public void getUserInfo(Context context, JsonResultCallback callback) {
        // do nothing
    }

    @Override
    public void shareLink(Context context, String shareMessage, ShareCallback shareCallback) {
        // do nothing
    }

    @Override
    public void inviteFriends(Context context, JsonResultListener inviteFriendsListener) {
        // do nothing
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    @Override
    public void onResume(Activity activity) {
        // do nothing
    }

    @Override
    public void onPause(Activity activity) {
        // do nothing
    }

}
