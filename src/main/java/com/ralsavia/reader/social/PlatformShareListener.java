/*
 * Records each successful share as an analytics string event. The category and label are fixed per
 * instance, and the action is the URL passed to onSuccess.
 */
package com.ralsavia.reader.social;

import com.ralsavia.reader.analytics.AnalyticsManager;

public class PlatformShareListener implements ShareCallback {

	private final String eventCategory;
	private final String eventLabel;


	public PlatformShareListener(String category, String label) {
		eventCategory = category;
		eventLabel = label;
	}

	@Override
	public void onSuccess(String string) {
		AnalyticsManager.getInstance().trackStringEvent(
				eventCategory,
				string,
                eventLabel);
	}

	@Override
	public void onError(String error) {
	}

}
