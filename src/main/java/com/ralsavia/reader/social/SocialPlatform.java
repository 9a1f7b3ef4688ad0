package com.ralsavia.reader.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Interface to describe a social network platform.
 */
public interface SocialPlatform {

	/**
	 * Login. It will perform your platform-specific authentication procedure.
	 * Callback will be called when operation is completed, with a JSONObject
	 * containing results.
	 *
	 * @return{ "result": "success"|"error" }
	 */
    void login(Context context, JsonResultCallback loginCallback);

	/**
	 * Logout. Callback will be called when operation is completed.
	 */
    void logout(Context context, CompletionCallback logoutCallback);

	/**
	 * Get current user info. Callback will be called with a JSONObject
	 * containing success/error result and user details.
	 * 
	 * @return{ "result": "success"|"error", "error": error_code,
	 *          "userId": userID, "profileImageUrl": profileImageUrl,
	 *          "name": name }
	 */
    void getUserInfo(Context context, JsonResultCallback callback);

	/**
	 * Share link on the specific platform.
	 */
    void shareLink(Context context, String shareUrl, ShareCallback handler);

    /**
     * Invite friends. Callback will be called with a JSONObject containing
     * success/error result:
     * <p/>
     * 1) Success { "result":"success", "to":[ array of userIds ],
     * "requestId":"requestId" }
     * <p/>
     * 2) Failure { "result":"error", "error":error_message }
     */
    void inviteFriends(Context context, JsonResultListener listener);

    /**
     * Notify activity results to the social platform class
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Notify onResume to the social platform class
     */
    void onResume(Activity activity);

    /**
     * Notify onPause to the social platform class
     */
    void onPause(Activity activity);
    
}
