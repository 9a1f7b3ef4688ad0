package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.ralsavia.reader.social.NoOpSocialPlatform;
import com.ralsavia.reader.social.ShareCallback;
import com.ralsavia.reader.social.SocialPlatform;
import com.ralsavia.reader.social.email.EmailSocialHelper;
import com.ralsavia.reader.social.facebook.FacebookSocialPlatform;
import com.ralsavia.reader.social.google.GoogleSignInHelper;
import com.ralsavia.reader.social.twitter.TwitterSocialHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service holding one helper per social platform ("facebook", "twitter", "email", "gplus"),
 * each made on first use and kept for the process, so that a sign-in outlives the binding that
 * started it (twitter's keeps its request token); an unknown name gets a platform that does nothing.
 */
public class SocialService extends Service {

	private final SocialServiceBinder binder = new SocialServiceBinder(this);
	private static final Map<String, SocialPlatform> platforms = new HashMap<String, SocialPlatform>();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public synchronized SocialPlatform getPlatform(String name) {
		SocialPlatform platform = platforms.get(name);
		if (platform == null) {
			if ("facebook".equals(name)) {
				platform = new FacebookSocialPlatform();
			} else if ("twitter".equals(name)) {
				platform = new TwitterSocialHelper();
			} else if ("email".equals(name)) {
				// the email helper opens a mailto: text; a shared link becomes the body of one
				platform = new EmailSocialHelper() {
					@Override
					public void shareLink(Context context, String shareText, ShareCallback callback) {
						super.shareLink(context, shareText.startsWith("mailto:") ? shareText
								: "mailto:?body=" + Uri.encode(shareText), callback);
					}
				};
			} else if ("gplus".equals(name)) {
				platform = new GoogleSignInHelper();
			} else {
				platform = new NoOpSocialPlatform();
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
