package com.ralsavia.paperlitcore.domain;

/**
 * Told when the signed-in account changes (login, logout, sync).
 */
public interface AccountListener {
    void onAccountChanged();
}
