/*
 * Implements the social-platform contract for email, where shareLink alone does work. It logs an
 * analytics event tagged "mail" with the app's package name and the share text, then passes that
 * text to ReaderApplication.openUrl to be opened as a URL. Every other method is empty, so their
 * callbacks are never called.
 */
package com.ralsavia.reader.social.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.social.CompletionCallback;
import com.ralsavia.reader.social.JsonResultCallback;
import com.ralsavia.reader.social.JsonResultListener;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialPlatform;
import com.ralsavia.reader.util.AppUtils;

public class EmailSocialHelper implements SocialPlatform {

    @Override
    public void login(Context context, final JsonResultCallback callback) {
    }

    @Override
    public void logout(Context context, CompletionCallback callback) {
    }

    @Override
    public void getUserInfo(Context context, JsonResultCallback callback) {
    }

    @Override
    public void shareLink(Context context, final String shareText, ShareCallback callback) {
        // The event is tracked before the URL is opened, and the ShareCallback is never invoked,
        // for success or for error.
        AnalyticsManager.getInstance().trackStringEvent(AppUtils.getPackageInfo(context).packageName, shareText, "mail");
        ReaderApplication.openUrl(context, shareText);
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
}
