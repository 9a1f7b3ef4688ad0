/*
 * Runs the main reader screen, which hands most of its behavior to a HomePagerListener presenter.
 * onCreate gathers config colors, an optional background image and the screen density, and
 * setupReader then passes them to the presenter. Lifecycle, menu, back, intent, configuration and
 * result callbacks are forwarded to the presenter afterwards. The injected config supplies the
 * page count and default background color. Two FirebaseService2 listeners recolor the action bar
 * and the menu icons when their values arrive, and FragmentPosition fragments are told of reader
 * resume and pause.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.Session;
import com.ralsavia.reader.ReaderAppApi;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising.AdvCacheManager;
import com.ralsavia.reader.advertising.AdvManager;
import com.ralsavia.reader.events.EventHandler;
import com.ralsavia.reader.exception.ColorNotFoundException;
import com.ralsavia.reader.fragment.panel.FragmentPosition;
import com.ralsavia.reader.fragment.panel.NewsstandHost;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.service.firebase.FirebaseService2;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.ActivityLifecycle;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.MergedJsonLoader;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.ResultListener;
import com.ralsavia.reader.util.ServiceBridge;
import com.ralsavia.reader.util.home.HomePagerListener;
import com.ralsavia.reader.util.home.ReaderPresenterFactory;
import com.ralsavia.reader.util.listener.ActivityListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ReaderActivity extends android.support.v7.app.AppCompatActivity implements EventHandler, ResultListener {

    private final AppConfig settings = AppConfig.getInstance();
    private final ReaderPresenterFactory presenterFactory = new ReaderPresenterFactory();
    /**
     * Created by the factory in onCreate; a subclass may replace it through setPresenter before it
     * is initialized.
     */
    private HomePagerListener presenter;
    /**
     * Ignores every intent it gets; it only gives the ServiceBridge a receiver to hold.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
        }
    };
    private final MergedJsonLoader dispatcher = new MergedJsonLoader();
    /**
     * Filled by ReaderActivityMembersInjector. It must be set before onCreate reaches setupReader
     * and setupNavigationColors, because getPageCount and getConfiguredBackgroundColor read it.
     */
    ReaderConfig config;
    private FirebaseService2 backgroundColorListener;
    private FirebaseService2 tintColorListener;
    /**
     * 160, the baseline density, until onCreate reads the real value from the display metrics.
     */
    private int densityDpi = 160;
    private ColorDrawable backgroundDrawable;
    /**
     * Integer.MAX_VALUE marks a color the config did not supply; loadColorConfig leaves the marker
     * in place when a lookup throws.
     */
    private int sidebarColor = Integer.MAX_VALUE;
    private int backgroundColor = Integer.MAX_VALUE;
    private int secondaryColor = Integer.MAX_VALUE;
    /**
     * Stays Uri.EMPTY unless the background image file exists.
     */
    private Uri backgroundImageUri = Uri.EMPTY;
    private ActivityLifecycle receiverRegistry;

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Passing null instead of the saved state means the framework restores no fragments, so
        // the presenter always starts from scratch.
        super.onCreate(null);
        EventBus.register(this);
        dispatcher.loadMerged(AppConfig.getInstance(), this);
        initReceiverRegistry();
        // The SENDER extra picks the entry transition, and endsWith lets a fully qualified class
        // name match. A launch from PPSplashScreenActivity uses (0, 1) and one from
        // PPdfReaderActivity uses (3, 2). Anything else, including a missing extra, uses (1, 2).
        String str = getIntent().getStringExtra("SENDER");
        if (str != null && str.endsWith("PPSplashScreenActivity")) {
            ReaderApplication.openWithTransition(this, 0, 1);
        } else if (str != null && str.endsWith("PPdfReaderActivity")) {
            ReaderApplication.openWithTransition(this, 3, 2);
        } else {
            ReaderApplication.openWithTransition(this, 1, 2);
        }
        // Colors, image and density are loaded before setupReader because it hands those fields to
        // the presenter. setupNavigationColors comes last and reads the injected config.
        configureOrientation();
        loadColorConfig();
        loadBackgroundImage();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        this.densityDpi = localDisplayMetrics.densityDpi;
        presenter = presenterFactory.create(settings);
        setupReader();
        setupNavigationColors();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance; the default back handling runs only when it returns
        // false.
        if (!presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void configureOrientation() {
        // Phones are locked to portrait (1 is SCREEN_ORIENTATION_PORTRAIT); other display types
        // keep the default orientation.
        if (AppUtils.getDisplayType(this) == ReaderApplication.DisplayType.DISPLAY_PHONE) {
            setRequestedOrientation(1);
        }
    }

    private void loadBackgroundImage() {
        String localFile = AppUtils.getAppDir() + String.format("/assets/ui-application-background-image%s.png", new Object[]{""});
        if (new File(localFile).exists()) {
            this.backgroundImageUri = Uri.parse("file://" + localFile);
        }
    }

    public int getDensityDpi() {
        return this.densityDpi;
    }

    public ColorDrawable getBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    public int getSidebarColor() {
        return this.sidebarColor;
    }

    public int getPageCount() {
        return this.config.getPageCount();
    }

    public int getIssueCount() {
        return this.config.getIssueCount();
    }

    protected void setupReader() {
        NewsstandHost newsstandHost = new NewsstandHost(settings);
        // getDefaultBackgroundColor can be overridden, so a subclass can change the color the
        // presenter receives.
        presenter.initialize(this, newsstandHost, backgroundColor, sidebarColor, getDefaultBackgroundColor(), getPageCount(), backgroundImageUri, densityDpi);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderApplication.onActivityResumed(this);
        // On each resume the download manager's activity listener is cleared before the presenter
        // resumes.
        clearThemeListener();
        presenter.onResume();
        FragmentManager localFragmentManager = getSupportFragmentManager();
        if (localFragmentManager != null) {
            // A null or empty fragment list skips the loop; of the fragments present, only
            // FragmentPosition ones are notified.
            List localList = localFragmentManager.getFragments();
            if ((localList != null) && (localList.size() > 0)) {
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext()) {
                    Fragment localFragment = (Fragment) localIterator.next();
                    if ((localFragment instanceof FragmentPosition)) {
                        FragmentPosition localPPFragmentBase = (FragmentPosition) localFragment;
                        localPPFragmentBase.onReaderResume();
                    }
                }
            }
        }
    }

    protected void clearThemeListener() {
        ((ReaderAppApi) getApplication()).getDownloadManager().setActivityListener((ActivityListener) null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
        ReaderApplication.onActivityPaused(this);
        // The exit transition follows the same sender test: (2, 3) when the sender was
        // PPdfReaderActivity, otherwise (2, 1).
        String str = getIntent().getStringExtra("SENDER");
        if ((str != null) && (str.endsWith("PPdfReaderActivity"))) {
            ReaderApplication.openWithTransition(this, 2, 3);
        } else {
            ReaderApplication.openWithTransition(this, 2, 1);
        }
        FragmentManager localFragmentManager = getSupportFragmentManager();
        if (localFragmentManager != null) {
            List localList = localFragmentManager.getFragments();
            if ((localList != null) && (localList.size() > 0)) {
                Iterator localIterator = localList.iterator();
                while (localIterator.hasNext()) {
                    Fragment localFragment = (Fragment) localIterator.next();
                    if ((localFragment instanceof FragmentPosition)) {
                        FragmentPosition localPPFragmentBase = (FragmentPosition) localFragment;
                        localPPFragmentBase.onReaderPause();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // backgroundColorListener is created in onCreate. tintColorListener exists only once an
        // options menu has been created, which is why it alone is checked for null.
        backgroundColorListener.stop();
        if (tintColorListener != null) {
            tintColorListener.stop();
        }
        presenter.onDestroy();
        super.onDestroy();
        releaseReceiverRegistry();
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        presenter.onNewIntent(paramIntent);
        setIntent(paramIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        presenter.applyConfiguration(paramConfiguration);
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Results go first to the registry, then to the presenter, then to any active Facebook SDK
        // session, and to the base class last.
        forwardActivityResult(paramInt1, paramInt2, paramIntent);
        presenter.onActivityResult(this, paramInt1, paramInt2, paramIntent);
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            activeSession.onActivityResult(this, paramInt1, paramInt2, paramIntent);
        }
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    @Override
    public Object onEvent(String event, Object target) {
        // The first-launch report happens only when the application object is a ReaderApplication;
        // the event itself is always answered by the presenter.
        ReaderAppApi localReaderAppApi = (ReaderAppApi) getApplication();
        if ((localReaderAppApi instanceof ReaderApplication)) {
            ((ReaderApplication) localReaderAppApi).reportFirstLaunch();
        }
        return presenter.onEvent(event, target);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        presenter.prepareMenu(menu);
        // Stopping the previous listener before creating a new one means a rebuilt menu leaves
        // just one listener, and it tints the current menu.
        if (tintColorListener != null) {
            tintColorListener.stop();
        }
        tintColorListener = new FirebaseService2("ui-application-navigation-tint-color", this, new FirebaseValueCallback() {
            @Override
            public void onValue(Object paramAnonymousObject) {
                // valueOrDefault is given opaque white as its default. SRC_IN paints each icon's
                // visible pixels in that solid color while keeping its shape.
                int i = Color.parseColor(AppUtils.valueOrDefault(paramAnonymousObject.toString(), "#FFFFFFFF"));
                for (int j = 0; j < menu.size(); j++) {
                    menu.getItem(j).getIcon().setColorFilter(i, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        tintColorListener.start();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the presenter does not handle fall through to the base class.
        return presenter.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        presenter.createOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadColorConfig() {
        // Each color is looked up on its own, so a missing or malformed entry is logged and leaves
        // only its own field at Integer.MAX_VALUE.
        try {
            sidebarColor = settings.getColor("newsstand-sidebar-primary-backgroundcolor");
        } catch (ColorNotFoundException exc) {
            Log.d("Ralsavia", exc.getMessage());
        } catch (IllegalArgumentException exc) {
            Log.d("Ralsavia", exc.getMessage());
        }
        try {
            secondaryColor = settings.getColor("ui-panels-secondary-opaque-background");
        } catch (ColorNotFoundException exc) {
            Log.d("Ralsavia", exc.getMessage());
        } catch (IllegalArgumentException exc) {
            Log.d("Ralsavia", exc.getMessage());
        }
        try {
            backgroundColor = settings.getColor("ui-application-background-color");
        } catch (ColorNotFoundException exc) {
            Log.d("Ralsavia", exc.getMessage());
        } catch (IllegalArgumentException exc) {
            Log.d("Ralsavia", exc.getMessage());
        }
    }

    private void setupNavigationColors() {
        int defaultColor = getDefaultBackgroundColor();
        // An initial action-bar drawable is set only when the color is not the MAX_VALUE marker;
        // values later delivered by the listener replace it.
        if (defaultColor != Integer.MAX_VALUE) {
            this.backgroundDrawable = new ColorDrawable(defaultColor);
            getSupportActionBar().setBackgroundDrawable(this.backgroundDrawable);
        }
        backgroundColorListener = new FirebaseService2("ui-application-navigation-background-color", this, new FirebaseValueCallback() {
            @Override
            public void onValue(Object paramAnonymousObject) {
                // Opaque black is the default handed to valueOrDefault for this color.
                int i = Color.parseColor(AppUtils.valueOrDefault(paramAnonymousObject.toString(), "#FF000000"));
                ColorDrawable drawable = new ColorDrawable(i);
                android.support.v7.app.ActionBar supportActionBar = ReaderActivity.this.getSupportActionBar();
                supportActionBar.setBackgroundDrawable(drawable);
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        });
        backgroundColorListener.start();
    }

    protected int getDefaultBackgroundColor() {
        return getConfiguredBackgroundColor();
    }

    public int getConfiguredBackgroundColor() {
        return this.config.getBackgroundColor((Uri) null);
    }

    public void setPresenter(HomePagerListener presenter) {
        this.presenter = presenter;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public Uri getBackgroundImageUri() {
        return this.backgroundImageUri;
    }

    protected void initReceiverRegistry() {
        receiverRegistry = new ServiceBridge(this, receiver);
        receiverRegistry.bind();
    }

    protected void releaseReceiverRegistry() {
        receiverRegistry.unbind();
    }

    protected void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        receiverRegistry.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUpdate(AdvManager manager) {
        // The cast requires the manager to be an AdvCacheManager. The banner overlay is shown only
        // when that manager is not enabled, and the presenter is stopped in either case.
        if (!((AdvCacheManager) manager).getEnabled()) {
            manager.showBannerOverlay(this);
        }
        this.presenter.onStop();
    }
}
