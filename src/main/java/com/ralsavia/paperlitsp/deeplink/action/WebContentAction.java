/*
 * Opens a configured web content item named by the link. execute always shows home first, then, if
 * the link has a second path segment, looks for a menu item in the configuration's web contents
 * whose id equals that segment and hands its title and url to the navigator.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.configuration.MenuItem2;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.reader.download.ShareListener;

import java.util.List;

public class WebContentAction extends DeepLinkAction {
    ShareListener navigator;

    AppConfiguration2 configuration;

    WebContentAction(android.support.v4.app.FragmentActivity activity, String uri) {
        super(activity, uri);
        FragmentInjector.inject(this);
    }

    @Override
    public void execute() {
        navigator.showHomeIfAlive(activity);
        if (hasSegment()) {
            openWebContent();
        }
    }

    private boolean hasSegment() {
        try {
            // For "a/help" the size is 2, so a segment exists; any exception while splitting
            // counts as none.
            return getPathSegments().size() > 1;
        } catch (Exception e) {
            return false;
        }
    }

    private void openWebContent() {
        MenuItem2 currentWeb = findWebContent();

        if (currentWeb != null) {
            navigator.onShareRequested(activity, currentWeb.getTitle(), currentWeb.getUrl());
        }
    }

    private MenuItem2 findWebContent() {
        List<MenuItem2> webs = configuration.getWebContentsItems();
        MenuItem2 currentWeb = null;
        for (int i = 0; i < webs.size(); i++) {
            currentWeb = webs.get(i);
            String id = currentWeb.getId();
            // Items with a null id are skipped; the first match wins, and with no match null is
            // returned and nothing opens.
            if (id != null && id.equals(readWebContentId())) return currentWeb;
        }
        return null;
    }

    private String readWebContentId() {
        String segment1 = getPathSegments().get(1);
        return segment1;
    }
}
