package com.ralsavia.reader.util.tracking;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.util.listener.ActivityListener;

/**
 * The app's tracker of product events ("purchase", "restorepurchases"); also holds the listener of
 * the reader activity in front.
 */
public class ProductEventTracker {

	private ActivityListener activityListener;

	public void setActivityListener(ActivityListener listener) {
		activityListener = listener;
	}

	public void unregister(ActivityListener listener) {
		if (activityListener == listener) {
			activityListener = null;
		}
	}

	public void trackEvent(String name) {
		AnalyticsManager.getInstance().trackEvent(name, null);
	}
}
