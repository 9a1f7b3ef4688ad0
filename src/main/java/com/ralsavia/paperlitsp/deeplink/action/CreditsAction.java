package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.download.ShareListener;

public class CreditsAction extends DeepLinkAction {

    ShareListener navigator;

    CreditsAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        // showHomeIfAlive runs before showCredits, in the same order as the contact action.
        navigator.showHomeIfAlive(activity);
        navigator.showCredits(activity);
    }
}
