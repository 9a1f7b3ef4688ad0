/*
 * Stand-in for the Google analytics (v3) tracker: its hits go to the log (LoggedTracker), sent nowhere.
 */
package com.ralsavia.reader.analytics.trackers;

/** The GoogleV3 analytics account named by the app config. */
public class GoogleV3Tracker extends LoggedTracker {

	public GoogleV3Tracker(String trackerId) {
		super(trackerId);
	}
}
