/*
 * Opens scheme URLs from incoming intents after a 3-second delay, using handledUrls to drop
 * repeats of a URL while its open is pending. The original data string is the key and the
 * rewritten URL goes to ShareChecker.canShare, after which the key is removed.
 */
package com.ralsavia.paperlitsp.app;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.download.ShareChecker;

import java.util.HashSet;
import java.util.Set;

public class DeepLinkHandler {

    private ShareChecker launcher;
    private Set<String> handledUrls;

    public DeepLinkHandler(ShareChecker launcher) {
        this.launcher = launcher;
        this.handledUrls = new HashSet<>();
    }

    public void handle(final FragmentActivity activity, Intent intent) {
        if (intent.getScheme() != null) {
            final String url = extractUrl(intent);
            if (!isHandled(url)) {
                handledUrls.add(url);
                openAfterDelay(activity, replaceScheme(intent, url), url);
            }
        }
    }

    private String extractUrl(Intent intent) {
        return intent.getDataString();
    }

    private void openAfterDelay(final FragmentActivity activity, final String url, final String originalUrl) {
        // new Handler() binds to the calling thread's Looper, so handle must run on a Looper
        // thread, and the delayed task runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                launcher.canShare(activity, url);
                handledUrls.remove(originalUrl);
            }
        }, 3000);
    }

    private String replaceScheme(Intent source, String url) {
        return url.replace(source.getScheme(), "ralsavia");
    }

    private boolean isHandled(String url) {
        return handledUrls.contains(url);
    }
}
