package com.ralsavia.reader.activity.folioreader.listener;

import android.content.Context;

import com.ralsavia.reader.chrome.ReleaseAwareGestureDetector;
import com.ralsavia.reader.chrome.ZoomAwareScaleDetector;

/**
 * Class to group touch managers
 *
 */
public class FolioManagers {
	/**
	 * Both detectors are created once in the constructor and never replaced.
	 */
	private ReleaseAwareGestureDetector primaryManager = null;
	private ZoomAwareScaleDetector secondaryManager = null;
	
	/**
	 * Creates managers
	 * 
	 * @param pContext context used by the managers
	 * @param pGestureListener listener receiving the touch events
	 */
	public FolioManagers(final Context pContext, final FolioGestureListener pGestureListener) {
		// Both share one listener, so scroll, fling, double-tap and pinch all update the same
		// gesture state.
		primaryManager = new ReleaseAwareGestureDetector(pContext, pGestureListener);
		secondaryManager = new ZoomAwareScaleDetector(pContext, pGestureListener);
	}
	
	/**
	 * Get primary manager
	 */
	public ReleaseAwareGestureDetector getPrimaryManager() {
		return this.primaryManager;
	}
	
	/**
	 * Get scale manager
	 */
	public ZoomAwareScaleDetector getSecondaryManager() {
		return this.secondaryManager;
	}
	

}
