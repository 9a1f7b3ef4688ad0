package com.ralsavia.paperlitsp.presentation.view;

/**
 * The paywall as ConfigPresenter drives it: shows or hides its SSO section.
 */
public interface subscriptionCallbacks {
    void setSsoVisible(boolean visible);
}
