package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.download.ShareListener;

/**
 * Opens the account screen. Unlike the contact and credits actions, it does not call showHomeIfAlive
 * first.
 */
public class AccountAction extends DeepLinkAction {
    ShareListener navigator;

    AccountAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        navigator.onFragmentAttached(activity);
    }
}
