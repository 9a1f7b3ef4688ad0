package com.ralsavia.reader.util;

import android.text.TextUtils;

import com.ralsavia.reader.util.cache.CacheManager;

/**
 * Sends events to the configured events URL ("...category=%@&action=%@&label=%@&value=%@"): the
 * category is the app id, the other three come with the event. Nothing is sent without a URL.
 */
public class EventTracker {
    private final String eventsUrl;
    private final String appId;

    public EventTracker(String eventsUrl, String appId) {
        this.eventsUrl = eventsUrl;
        this.appId = appId;
    }

    public void trackEvent(String action, String label, String value) {
        if (TextUtils.isEmpty(eventsUrl)) {
            return;
        }
        String url = AppUtils.replacePlaceholder(eventsUrl, "category=%@", "category=" + AppUtils.encodeParameter(appId), false);
        url = AppUtils.replacePlaceholder(url, "action=%@", "action=" + AppUtils.encodeParameter(action), false);
        url = AppUtils.replacePlaceholder(url, "label=%@", "label=" + AppUtils.encodeParameter(label), false);
        url = AppUtils.replacePlaceholder(url, "value=%@", "value=" + AppUtils.encodeParameter(value), false);
        CacheManager.getInstance().download(AppUtils.formatUrl(url), (com.ralsavia.reader.util.cache.DownloadListener) null);
    }
}
