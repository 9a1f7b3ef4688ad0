package com.ralsavia.billing.tasks;

import android.content.Context;
import android.os.Binder;

import com.ralsavia.paperlitcore.api.RalsaviaService;

/**
 * The SSO login's check of the account: loads the stored purchases and hands them to the service.
 */
public class SsoLoginTask extends LoadTransactionsTask {

	public SsoLoginTask(Context context, RalsaviaService ralsaviaService, Binder serviceBinder) {
		super(context, ralsaviaService, serviceBinder);
	}
}
