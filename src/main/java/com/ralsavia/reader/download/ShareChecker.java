/*
 * Declares one check: whether an activity can share a given action.
 */
package com.ralsavia.reader.download;

import android.support.v4.app.FragmentActivity;

public interface ShareChecker {

	boolean canShare(FragmentActivity activity, String action);
	
}
