/*
 * Callback contract for reacting when the left menu is shown or hidden.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

public interface MenuVisibilityListener {

    void onLeftMenuShown();

    void onLeftMenuHidden();
}
