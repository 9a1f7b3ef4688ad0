/*
 * Abstract base activity that owns a SideMenu and wires it to a MenuPresenter and an
 * SsoLoginPresenter. onCreate injects the presenters, attaches the activity to the menu presenter
 * and builds the menu. Later lifecycle steps register the account listener, check the sign-in
 * state and reattach. Menu clicks and back presses are forwarded to the presenter. The BillingView
 * methods are answered by operating on the SideMenu. onDestroy detaches both presenters and pulls
 * every item view out of its parent before destroying the menu.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;
import com.ralsavia.paperlitcore.domain.MenuListener;
import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.presentation.presenter.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.BillingView;
import com.ralsavia.paperlitsp.presentation.view.component.SideMenu;

import java.util.List;

/**
 * Subclasses inherit a menu that exists only after onCreate. Every member that touches sideMenu
 * therefore assumes onCreate has run.
 */
public abstract class SideMenuActivity extends BaseActivity implements View.OnClickListener, MenuListener, BillingView {

    private SideMenu sideMenu;

    MenuPresenter homePresenter;
    SsoLoginPresenter sidebarPresenter;
    AppConfiguration2 appConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede attachView; until injection runs, homePresenter and sidebarPresenter are
        // null.
        FragmentInjector.inject(this);
        homePresenter.attachView(this, this);
        setupSideMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sidebarPresenter.setAccountListener(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        sidebarPresenter.checkSsoState();
        // Runs on every resume, after the SSO state check has been requested.
        homePresenter.attach(this);
    }

    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the SideMenu, and its return value is the activity's answer, so what
        // reaches the content is decided there.
        return sideMenu.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        homePresenter.onBackPressed(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a String or the cast throws. An untagged view passes null
        // to the presenter.
        String tag = (String) v.getTag();
        homePresenter.onMenuAction(this, tag);
    }

    public void showMenu() {
        sideMenu.show();
    }

    public void hideMenu() {
        sideMenu.hide();
    }

    /** The menu's "back" item (back to the app): closes the menu. */
    @Override
    public void connectBilling() {
        sideMenu.hide();
    }

    @Override
    public void clearPurchases() {
        sideMenu.clear();
    }

    @Override
    public boolean isBillingReady() {
        // Reports whether the menu is enabled, read through the billing contract.
        return sideMenu.isMenuEnabled();
    }

    private void setupSideMenu() {
        sideMenu = new SideMenu(this);
        sideMenu.attachTo(this);
        // Applied right after attachTo, before the menu is ever shown.
        sideMenu.setScaleValue(0.6f);
        sideMenu.setSwipeDirectionDisable(1);
    }

    @Override
    public void refreshMenuItems() {
        homePresenter.addSubscriptionItem();
        homePresenter.addSignInItem();
        homePresenter.refreshMenu();
    }

    /** The menu's rows follow the account. */
    @Override
    public void onAccountChanged() {
        // Rebuilds the rows in the fixed order: subscription item, then sign-in item, then the
        // menu refresh.
        refreshMenuItems();
    }

    public void closeMenuIfOpen() {
        // Does nothing when the menu is already closed.
        if (sideMenu.isOpen()) {
            sideMenu.hide(0);
        }
    }

    protected void setBackgroundImageUrl(String backgroundImage) {
        sideMenu.setBackgroundFromUrlString(backgroundImage);
    }

    protected void addMenuView(View view) {
        sideMenu.add(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homePresenter.detach();
        sidebarPresenter.detach();
        // Cleared after detaching, so isRestoreAvailable must not be called once onDestroy has
        // run.
        sidebarPresenter = null;
        // Each item must still have a parent when this runs; an item already removed would make
        // the parent cast fail.
        removeMenuItems();
        sideMenu.destroy();
    }

    private void removeMenuItems() {
        // Walks both item lists the menu keeps and detaches every item view from its parent.
        for (com.f.a.c_2 item : sideMenu.getItems(0)) {
            ((ViewGroup)item.getParent()).removeView(item);
        }
        for (com.f.a.c_2 item : sideMenu.getItems(1)) {
            ((ViewGroup)item.getParent()).removeView(item);
        }
    }

    @Override
    public com.f.a.c_2 createMenuItem(String title, int iconId, int viewType) {
        // viewType is ignored. Both overloads make this activity the click listener, so taps on
        // any item reach onClick.
        SidebarMenuItemView item = new SidebarMenuItemView(this, iconId, title);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public com.f.a.c_2 createMenuItem(String title, String iconUrl, int viewType) {
        SidebarMenuItemView item = new SidebarMenuItemView(this, iconUrl, title);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void processPurchases(List<com.f.a.c_2> children, int direction) {
        // Hands the presenter's item views to the menu together with the direction the presenter
        // chose.
        sideMenu.addItems(children, direction);
    }

    @Override
    public boolean isRestoreAvailable() {
        // Answers with the SSO presenter's account check rather than with any menu state.
        return sidebarPresenter.hasActiveAccount();
    }
}
