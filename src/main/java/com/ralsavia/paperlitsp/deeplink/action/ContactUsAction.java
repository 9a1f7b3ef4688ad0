package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.download.ShareListener;

public class ContactUsAction extends DeepLinkAction {

    ShareListener navigator;

    ContactUsAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        // showHomeIfAlive runs before showContactUs. Keep this order so the screen is prepared
        // before the contact page opens.
        navigator.showHomeIfAlive(activity);
        navigator.showContactUs(activity);
    }
}
