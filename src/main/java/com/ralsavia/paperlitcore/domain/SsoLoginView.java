package com.ralsavia.paperlitcore.domain;

/**
 * A view that shows the SSO login state and redraws when it changes.
 */
public interface SsoLoginView {
    void onSsoStatusChanged();
}
