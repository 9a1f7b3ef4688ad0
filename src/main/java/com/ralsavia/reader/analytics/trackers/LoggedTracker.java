package com.ralsavia.reader.analytics.trackers;

import android.text.TextUtils;

import com.ralsavia.reader.util.log.Logger;

/**
 * A tracker whose vendor library is not part of this build: each hit is written to the app log
 * under the tracker's name and account, and sent nowhere.
 */
abstract class LoggedTracker extends AnalyticsTracker {

	private final String account;

	LoggedTracker(String account) {
		this.account = account;
	}

	@Override protected void send(String type, String... fields) {
		Logger.info(getClass().getSimpleName() + "[" + account + "] " + type + " " + TextUtils.join(" | ", fields));
	}
}
