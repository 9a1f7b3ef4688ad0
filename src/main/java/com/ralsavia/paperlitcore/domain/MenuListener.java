package com.ralsavia.paperlitcore.domain;

/**
 * The screen hosting the side menu: rebuilds its rows when the menu or the account changes.
 */
public interface MenuListener extends AccountListener {
    void refreshMenuItems();
}
