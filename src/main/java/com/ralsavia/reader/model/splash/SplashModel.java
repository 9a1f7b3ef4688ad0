package com.ralsavia.reader.model.splash;

import android.os.Handler;
import android.os.Looper;

/**
 * The splash sequence: sponsor banner, then intro, then tour help. A banner that does not start
 * loading within GLOBAL_TIMEOUT, a loaded banner not closed within BANNER_TIMEOUT (told twice, the
 * second time as a retry) and an intro not loaded within INTRO_TIMEOUT are reported to the
 * listener.
 */
public class SplashModel {

    static final long GLOBAL_TIMEOUT = 10000;
    static final long BANNER_TIMEOUT = 10000;
    static final long INTRO_TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashStateListener listener;
    private int bannerTimeouts;

    private final Runnable globalTimeout = new Runnable() {
        @Override
        public void run() {
            listener.notifyGlobalTimeout();
        }
    };

    private final Runnable bannerTimeout = new Runnable() {
        @Override
        public void run() {
            if (bannerTimeouts++ == 0) {
                listener.notifyBannerCloseTimeout();
                handler.postDelayed(this, BANNER_TIMEOUT);
            } else {
                listener.notifyBannerCloseTimeoutRetry();
            }
        }
    };

    private final Runnable introTimeout = new Runnable() {
        @Override
        public void run() {
            listener.notifyIntroTimeout();
        }
    };

    public void setListener(SplashStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.postDelayed(globalTimeout, GLOBAL_TIMEOUT);
        listener.startBanner();
    }

    public void onBannerLoadingStarted() {
        handler.removeCallbacks(globalTimeout);
    }

    public void onBannerLoaded() {
        handler.removeCallbacks(globalTimeout);
        bannerTimeouts = 0;
        handler.postDelayed(bannerTimeout, BANNER_TIMEOUT);
        listener.awaitBannerClose();
    }

    public void onBannerClosed() {
        handler.removeCallbacks(globalTimeout);
        handler.removeCallbacks(bannerTimeout);
        handler.postDelayed(introTimeout, INTRO_TIMEOUT);
        listener.startIntro();
    }

    public void onIntroLoaded() {
        handler.removeCallbacks(introTimeout);
    }

    public void onIntroClosed() {
        handler.removeCallbacks(introTimeout);
        listener.startTourHelp();
    }

    public void onTourHelpLoaded() {
    }

    /** The sequence is over: the splash goes, as on the global timeout. */
    public void onTourHelpClosed() {
        handler.removeCallbacksAndMessages(null);
        listener.notifyGlobalTimeout();
    }
}
