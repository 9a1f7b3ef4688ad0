package com.ralsavia.reader;

import com.ralsavia.reader.advertising.AdvManager;

/**
 * A reader screen that can show interstitials: it takes the ad manager to tell about them and the
 * listeners that follow the reader.
 */
public interface InterstitialHost {

    void setAdManager(AdvManager adManager);

    void addListener(ReaderListener listener);

    void removeListener(ReaderListener listener);
}
