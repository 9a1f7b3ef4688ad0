package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;

/**
 * Listener of a background update of the configuration archive: the new configuration reaches the
 * app's listeners when it is loaded, so this only logs the outcome.
 */
public class UpdateCallback extends DownloadListener {

    @Override
    public void onComplete(String url) {
        Logger.info("UpdateCallback - configuration updated, home: " + url);
    }

    @Override
    public void onError(Exception e) {
        Logger.warning("UpdateCallback - configuration update failed" + (e != null ? ": " + e.getMessage() : ""));
    }
}
