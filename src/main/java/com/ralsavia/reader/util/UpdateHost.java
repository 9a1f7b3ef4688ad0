package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Holder for resources needed to perform updates.
 * 
 */
public interface UpdateHost {

	public Activity getActivity2();

	/**
	 * UpdateChecker passes the refused-updates preferences and key, with updateNow false.
	 */
	public void applyUpdate(String key, String remoteVersion,
			SharedPreferences sp, String folder, String issueName, Boolean updateNow);
}
