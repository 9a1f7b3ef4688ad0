/*
 * Hosts a BannerFragment in the intro layout and keeps its visibility and lifetime in step with
 * local broadcasts. A receiver on the globalTimeout action reveals the container, and one on
 * bannerCloseTimeout finishes the activity. In turn the activity broadcasts bannerLoadingStarted
 * on each resume, bannerLoaded when the fragment's page reports "created", and closeBanner when it
 * is destroyed. onEvent is the path by which page events reach the fragment. Either that "created"
 * event or the timeout makes the container visible, whichever comes first.
 */
package com.ralsavia.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.events.EventHandler;
import com.ralsavia.reader.fragment.webpanel.BannerFragment;
import com.ralsavia.reader.model.PageSpec;

public class BannerIntroActivity extends android.support.v7.app.AppCompatActivity implements EventHandler {
    /**
     * Registered in onCreate and removed in onPause, so a timeout can reveal the banner only
     * between onCreate and the first onPause.
     */
    private final BroadcastReceiver showBannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BannerIntroActivity.this.showBanner();
        }
    };
    /**
     * Registered on each onResume and removed in onDestroy; a bannerCloseTimeout broadcast closes
     * the screen.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BannerIntroActivity.this.finish();
        }
    };
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    /**
     * Either the instance restored under the INTRO_FRAGMENT tag or a newly created one; onEvent
     * and onDestroy both expect it to be set.
     */
    private BannerFragment bannerFragment;
    private FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        overridePendingTransition(AppResources.Anim.web_view_fade_in, AppResources.Anim.splashcreen_fade_out);
        setContentView(AppResources.LayoutIds.intro_page);
        bannerContainer = ((FrameLayout) findViewById(AppResources.ViewIds.intro_layout));
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(showBannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.globalTimeout"));
        FragmentManager localFragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag first keeps a recreated activity from adding a second
        // copy on top of the one the FragmentManager restored.
        Fragment localFragment = localFragmentManager.findFragmentByTag("INTRO_FRAGMENT");
        if (localFragment != null) {
            bannerFragment = ((BannerFragment) localFragment);
        } else {
            FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            // The fragment's page address comes from the launching intent's data string.
            bannerFragment = BannerFragment.newInstance(new PageSpec("Intro", getIntent().getDataString()), 0, true);
            localFragmentTransaction.add(AppResources.ViewIds.intro_layout, bannerFragment, "INTRO_FRAGMENT");
            // commitAllowingStateLoss lets the add go through even if state was already saved, at
            // the cost of the transaction not being part of that saved state.
            localFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderApplication.onActivityResumed(this);
        IntentFilter intentFilter = new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout");
        localBroadcastManager.registerReceiver(finishReceiver, intentFilter);
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoadingStarted"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderApplication.onActivityPaused(this);
        // Any IllegalArgumentException from the unregister call is ignored, so pausing always
        // completes.
        try {
            localBroadcastManager.unregisterReceiver(showBannerReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The finish receiver goes first and the fragment is unloaded next; closeBanner is sent
        // last, so listeners hear of it only after the banner is torn down.
        localBroadcastManager.unregisterReceiver(finishReceiver);
        bannerFragment.unload();
        bannerFragment.onDestroy();
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Swallow the menu key.
        if (paramInt == 82) {
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public Object onEvent(String event, Object target) {
        // Every event reaches the fragment first. Only "created" goes further: it reports the
        // first launch, announces bannerLoaded, marks the fragment ready and reveals the
        // container. The target is returned unchanged.
        bannerFragment.onNativeEvent(event, target);
        if (event.equals("created")) {
            ((ReaderApplication) getApplication()).reportFirstLaunch();
            localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoaded"));
            bannerFragment.setReady(true);
            showBanner();
        }
        return target;
    }

    private void showBanner() {
        // runOnUiThread runs the body at once when already on the UI thread and posts it
        // otherwise, so receivers and event callbacks can call this from any thread; 0 is
        // View.VISIBLE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerIntroActivity.this.bannerContainer.setVisibility(0);
            }
        });
    }
}
