package com.ralsavia.reader.service;

/**
 * The binder SocialService hands out; the sign-in presenters know it under this name.
 */
public class SocialServiceBinder extends SocialBinder {

	public SocialServiceBinder(SocialService service) {
		super(service);
	}
}
