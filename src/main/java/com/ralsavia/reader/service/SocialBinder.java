package com.ralsavia.reader.service;

import android.os.Binder;

/**
 * Returned from SocialService.onBind so bound clients can reach the service.
 */
public class SocialBinder extends Binder {

	private final SocialService service;

	public SocialBinder(SocialService service) {
		this.service = service;
	}

	public SocialService getService() {
		return service;
	}
}
