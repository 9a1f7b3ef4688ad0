/*
 * Stand-in for the Google analytics tracker: its hits go to the log (LoggedTracker), sent nowhere.
 */
package com.ralsavia.reader.analytics.trackers;

/** The Google analytics account named by the app config. */
public class GoogleTracker extends LoggedTracker {

	public GoogleTracker(String trackerId) {
		super(trackerId);
	}
}
