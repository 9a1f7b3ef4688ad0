/*
 * Stand-in for the Flurry analytics tracker: its hits go to the log (LoggedTracker), sent nowhere.
 */
package com.ralsavia.reader.analytics.trackers;

/** The Flurry analytics account named by the app config. */
public class FlurryTracker extends LoggedTracker {

	public FlurryTracker(String trackerId) {
		super(trackerId);
	}
}
