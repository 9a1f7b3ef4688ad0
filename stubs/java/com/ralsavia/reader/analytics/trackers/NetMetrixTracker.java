/*
 * Stand-in for the NET-Metrix audience measurement: its hits go to the log (LoggedTracker), sent nowhere.
 */
package com.ralsavia.reader.analytics.trackers;

import android.content.Context;

/** NET-Metrix audience measurement for the configured offer and content language. */
public class NetMetrixTracker extends LoggedTracker {

	public NetMetrixTracker(Context context, String contentLanguageCode, String offerName) {
		super(offerName + "/" + contentLanguageCode);
	}
}
