package com.ralsavia.reader.model.splash;

/**
 * Carries out the stages the {@link SplashModel} asks for and tells of its timeouts.
 */
public interface SplashStateListener {
    void startBanner();

    void startIntro();

    void startTourHelp();

    void awaitBannerClose();

    void notifyGlobalTimeout();

    void notifyBannerCloseTimeout();

    void notifyIntroTimeout();

    void notifyBannerCloseTimeoutRetry();
}
