package com.ralsavia.reader.activity.folioreader;

/**
 * Callback to receive navigation events
 *
 */
public interface PageListener {
	/**
	 * Navigated to the position passed
	 */
	void onIndex(int position);
}
