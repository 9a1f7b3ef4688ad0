package com.ralsavia.reader.analytics.trackers;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

/**
 * Facebook app events: app activation follows the activities; once an activity has resumed, each
 * hit is logged as an event named by its type, with its fields as parameters.
 */
public class FacebookTracker extends AnalyticsTracker {

	private AppEventsLogger logger;

	@Override public void onActivityResume(Activity activity) {
		AppEventsLogger.activateApp(activity);
		if (logger == null) {
			logger = AppEventsLogger.newLogger(activity.getApplicationContext());
		}
	}

	@Override public void onActivityStop(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}

	@Override protected void send(String type, String... fields) {
		if (logger == null) {
			return;
		}
		Bundle params = new Bundle();
		for (int i = 0; i < fields.length; i++) {
			params.putString("field" + i, fields[i]);
		}
		logger.logEvent(type, params);
	}
}
