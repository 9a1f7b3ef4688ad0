/*
 * Binder returned to clients of RcsService, holding the service that created it.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder extends Binder {

	private Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}
	
}
