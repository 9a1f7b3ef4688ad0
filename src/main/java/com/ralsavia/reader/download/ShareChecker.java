package com.ralsavia.reader.download;

import android.support.v4.app.p;

/**
 * Returns true when the given action may be shared.
 */
public interface ShareChecker {

	boolean canShare(p activity, String action);
	
}
