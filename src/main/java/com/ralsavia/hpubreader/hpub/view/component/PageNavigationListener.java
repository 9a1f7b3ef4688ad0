/*
 * Callbacks from a page view and its web client to the screen hosting them, for page navigation,
 * app sections, external links, files and unhandled taps.
 */
package com.ralsavia.hpubreader.hpub.view.component;

public interface PageNavigationListener {
    void navigateToPage(int indexToLoad, String anchor);

    void reportExternalLink(String url);

    void openSections();

    void openLibrary();

    void openLocalPath(String path);

    void openPage(int indexToLoad, String anchor);

    void openLastView();

    boolean onUnhandledTap();

    void openHighlight(String finalUrl);

    void openMailto(String url);
}
