/*
 * Stand-in for the analytics services' libraries (Google, Flurry, NET-Metrix), which are not part of
 * this build: the base of their trackers, sending nothing.
 */
package com.ralsavia.reader.analytics.trackers;

import android.text.TextUtils;
import android.util.Log;

/**
 * A tracker whose vendor library is not part of this build: each hit is printed to the system log
 * (tag "Tracker", whether or not the app's own logging is on) under the tracker's name and
 * account, and sent nowhere.
 */
abstract class LoggedTracker extends AnalyticsTracker {

	private final String account;

	LoggedTracker(String account) {
		this.account = account;
	}

	@Override protected void send(String type, String... fields) {
		Log.i("Tracker", getClass().getSimpleName() + "[" + account + "] " + type + " " + TextUtils.join(" | ", fields));
	}
}
