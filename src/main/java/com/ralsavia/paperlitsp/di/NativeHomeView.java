/*
 * Defines the contract that NativeHomePresenter implements to drive the newsstand, first-level and
 * second-level toolbars and fragments of the native home screen. It also declares the level types
 * and a callback for fragment lookups.
 */
package com.ralsavia.paperlitsp.di;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralsavia.paperlitsp.presentation.view.activity.MenuVisibilityListener;

import java.util.List;

public interface NativeHomeView {

    void setNewsstandToolbar(BitmapDrawable icon, List<MenuItem> menuList, Toolbar.OnMenuItemClickListener listener);

    void restoreState(Bundle savedInstanceState);

    void showFragment(Fragment fragment, String fragmentTag);

    void showSecondLevel(Fragment fragment, String toolbarTitle, String fragmentTag);

    void showDialog(DialogFragment dialog, String tag);

    void attachActivity(FragmentActivity activity, MenuVisibilityListener listener);

    void setMenuListener(Toolbar.OnMenuItemClickListener listener);

    void setFirstLevel(Level level, String toolbarTitle, List<MenuItem> feedMenu, Toolbar.OnMenuItemClickListener menuListener);

    void findFragment(String fragmentTag, FragmentCallback callback);

    void setNewsstandMenu(List<MenuItem> menuList);

    /**
     * True when an open second level is being closed, false when there was none.
     */
    boolean hideSecondLevel();

    boolean hasFragment(String tag);

    void onDestroy();

    void saveState(Bundle outState);

    /**
     * FEED selects the feed toolbar commands. WEBCONTENT, and an unset level, select the
     * web-content commands.
     */
    enum Level {
        FEED, WEBCONTENT
    }

    interface FragmentCallback {
         /**
          * Called only when a fragment with the requested tag exists. It is not called when the
          * lookup finds nothing.
          */
         void onFragmentFound(FeedListener fragment);
    }
}
