/*
 * Declares only method signatures for the newsstand presenter; ReaderPresenterFactory returns a
 * SidebarNavigationHelper through this type, so the behaviour lives there. The activity calls
 * initialize with its colours, page count, background image and screen density, then forwards its
 * menu, configuration, intent, result and lifecycle callbacks.
 */
package com.ralsavia.reader.util.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsavia.reader.fragment.panel.NewsstandHost;

/**
 * The presenter of a reader activity's newsstand: the activity hands it its lifecycle, menu, intents
 * and events.
 */
public interface HomePagerListener {

    void initialize(android.support.v7.app.AppCompatActivity activity, NewsstandHost host, int backgroundColor,
            int sidebarColor, int defaultBackgroundColor, int pageCount, Uri backgroundImageUri, int densityDpi);

    void createOptionsMenu(Menu menu);

    void prepareMenu(Menu menu);

    boolean onMenuItemSelected(MenuItem item);

    void applyConfiguration(Configuration newConfig);

    void onNewIntent(Intent intent);

    /**
     * The returned Object's meaning depends on the event name; this interface fixes no names or
     * result types.
     */
    Object onEvent(String eventName, Object data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void trackNewsstandPanel();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onBackPressed();
}
