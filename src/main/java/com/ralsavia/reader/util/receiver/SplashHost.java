package com.ralsavia.reader.util.receiver;

/**
 * The home screen steps the splash sequence's broadcasts start.
 */
public interface SplashHost {
    void openBanner();

    void openIntro();

    void openTourHelp();

    void fadeOutSplash();
}
