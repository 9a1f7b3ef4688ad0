package com.ralsavia.reader.analytics.trackers;

/** The Flurry analytics account named by the app config. */
public class FlurryTracker extends LoggedTracker {

	public FlurryTracker(String trackerId) {
		super(trackerId);
	}
}
