/*
 * Turns the completion of a Facebook feed dialog into ShareCallback calls. An exception, or a
 * result without a post id, ends in onError. A returned post id records an analytics event and
 * then reports the shared URL through onSuccess.
 */
package com.ralsavia.reader.social.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.util.AppUtils;

class FacebookFeedListener implements WebDialog.OnCompleteListener {

    private final ShareCallback callback;
    private final String shareUrl;

    FacebookFeedListener(ShareCallback callback, String shareUrl) {
        this.callback = callback;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onComplete(Bundle bundle, FacebookException exception) {
        if (exception != null) {
            // A cancel exception gives "User canceled"; every other exception gives "Generic
            // error".
            if (exception instanceof FacebookOperationCanceledException) {
                callback.onError("User canceled");
            } else {
                callback.onError("Generic error");
            }
        } else {
            // The data contains the post id.
            final String postId = bundle.getString("post_id");
            // A completion with no exception but no post_id is reported like a cancel. On success,
            // the app's package name is the analytics category, the URL the action and "facebook"
            // the label.
            if (postId != null) {
                // Success. Analytics: track share
                AnalyticsManager.getInstance().trackStringEvent(
                        AppUtils.getPackageInfo(ReaderApplication.getInstance()).packageName,
                        shareUrl, "facebook");
                callback.onSuccess(shareUrl);
            } else {
                callback.onError("User canceled");
            }

        }
    }
}
