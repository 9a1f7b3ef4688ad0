package com.ralsavia.reader.advertising;

import android.os.Binder;

/**
 * Returned from AdvCacheManager.onBind so bound clients can reach the ad cache.
 */
public class AdvBinder extends Binder {

	private final AdvCacheManager manager;

	public AdvBinder(AdvCacheManager manager) {
		this.manager = manager;
	}

	public AdvCacheManager getService() {
		return manager;
	}
}
