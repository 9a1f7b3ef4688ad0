/*
 * Connects a SplashModel to the splash screen through local broadcasts. The model calls the
 * listener methods here to start a step, such as the banner, the intro or the tour help. Each step
 * registers one-shot receivers for its events and then broadcasts a load request. When an event
 * arrives, its receiver unregisters itself and notifies the model, and the notify methods
 * broadcast the model's timeouts outward. Construct it, call startSplash, and call
 * unregisterReceivers when the splash ends so no receiver stays registered.
 */
package com.ralsavia.reader.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.reader.model.splash.SplashModel;
import com.ralsavia.reader.model.splash.SplashStateListener;

public class SplashStateManager implements SplashStateListener {

    /**
     * Each receiver removes itself before it forwards, so an event reaches the model at most once
     * per registration; they are fields so the same instance can be unregistered later.
     */
    private final BroadcastReceiver bannerLoadingStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(bannerLoadingStartedReceiver);
            model.onBannerLoadingStarted();
        }
    };
    private final BroadcastReceiver bannerLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(bannerLoadedReceiver);
            model.onBannerLoaded();
        }
    };
    private final BroadcastReceiver introLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(introLoadedReceiver);
            model.onIntroLoaded();
        }
    };
    private final BroadcastReceiver closeBannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(closeBannerReceiver);
            model.onBannerClosed();
        }
    };
    private final BroadcastReceiver closeIntroReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(closeIntroReceiver);
            model.onIntroClosed();
        }
    };
    private final BroadcastReceiver tourHelpLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(tourHelpLoadedReceiver);
            model.onTourHelpLoaded();
        }
    };
    private final BroadcastReceiver closeTourHelpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister(closeTourHelpReceiver);
            model.onTourHelpClosed();
        }
    };
    private final Context context;
    private final SplashModel model;
    /**
     * Obtained once in the constructor and used for every registration and broadcast.
     */
    private LocalBroadcastManager localBroadcastManager;

    public SplashStateManager(Context context) {
        // Uses a new SplashModel when none is supplied.
        this(context, new SplashModel());
    }

    public SplashStateManager(Context context, SplashModel model) {
        this.context = context;
        this.model = model;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // Makes this object the model's listener, so the model drives the start and notify methods
        // here.
        model.setListener(this);
    }

    public void startSplash() {
        // Starts the model; receivers are registered only when the model asks for a step.
        model.start();
    }

    @Override
    public void startBanner() {
        // The receivers are registered before the load broadcast is sent, so replies to the load
        // request are already being listened for.
        localBroadcastManager.registerReceiver(bannerLoadedReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoaded"));
        localBroadcastManager.registerReceiver(closeBannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
        localBroadcastManager.registerReceiver(bannerLoadingStartedReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerLoadingStarted"));

        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadBanner"));
    }

    @Override
    public void startIntro() {
        localBroadcastManager.registerReceiver(introLoadedReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.introLoaded"));
        localBroadcastManager.registerReceiver(closeIntroReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeIntro"));

        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadIntro"));
    }

    @Override
    public void startTourHelp() {
        localBroadcastManager.registerReceiver(tourHelpLoadedReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.tourHelpLoaded"));
        localBroadcastManager.registerReceiver(closeTourHelpReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeTourHelp"));

        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.loadTourHelp"));
    }

    @Override
    public void awaitBannerClose() {
        // Registers only the close listener, for when the model waits for a banner close without
        // sending a new load request.
        localBroadcastManager.registerReceiver(closeBannerReceiver, new IntentFilter("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeBanner"));
    }

    @Override
    public void notifyGlobalTimeout() {
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.globalTimeout"));
    }

    @Override
    public void notifyBannerCloseTimeout() {
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout"));
    }

    @Override
    public void notifyIntroTimeout() {
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.introTimeout"));
    }

    @Override
    public void notifyBannerCloseTimeoutRetry() {
        // Sends the same bannerCloseTimeout action as notifyBannerCloseTimeout.
        localBroadcastManager.sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.bannerCloseTimeout"));
    }

    public void unregisterReceivers() {
        // Removes all seven receivers; those that already removed themselves are covered because
        // unregister ignores failures.
        unregister(closeBannerReceiver);
        unregister(bannerLoadedReceiver);
        unregister(closeIntroReceiver);
        unregister(introLoadedReceiver);
        unregister(closeTourHelpReceiver);
        unregister(tourHelpLoadedReceiver);
        unregister(bannerLoadingStartedReceiver);
    }

    private void unregister(BroadcastReceiver receiver) {
        try {
            // Any IllegalArgumentException from unregistering is ignored, so calling this for a
            // receiver that isn't registered has no effect.
            localBroadcastManager.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // NOP
        }
    }

}
