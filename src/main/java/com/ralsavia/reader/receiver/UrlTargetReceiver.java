/*
 * Opens a URL carried by a broadcast in the screen named by its ppbt value.
 * UrlPPBTBroadcastReceiver reads the extras and lowercases ppbt before openUrl switches on it, and
 * each branch ends in a helper here or in ReaderApplication. Every activity launch here goes
 * through ReaderApplication.startActivitySafely. The render mode from ReaderApplication.getCache
 * and the display type decide between the popover header and the other screens.
 */
package com.ralsavia.reader.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.ActivityBase;
import com.ralsavia.reader.activity.ArticleActivity;
import com.ralsavia.reader.activity.BottomPanelActivity;
import com.ralsavia.reader.activity.LeftPanelActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;
import com.ralsavia.reader.activity.UriReaderActivity;
import com.ralsavia.reader.billing.BillingService;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.RenderMode;

public class UrlTargetReceiver extends UrlPPBTBroadcastReceiver {
    
    @Override
    protected void openUrl(Context context, String ppbt, String url) {
        // "header", "popover" and any unknown value all go to openHeader. Matching is exact on the
        // lowercased value, so "Header" matches but " header" does not.
        switch (ppbt) {
        case "header":
            openHeader(context, url);
            break;
        case "browser":
            ReaderApplication.openWebPage(context, url, true);
            break;
        case "mini":
            openMiniWebView(context, url);
            break;
        case "popover":
            openHeader(context, url);
            break;
        case "strip":
            startActivityFor(context, url, BottomPanelActivity.class);
            break;
        case "side":
            startActivityFor(context, url, LeftPanelActivity.class);
            break;
        case "safari": 
            ReaderApplication.openInExternalViewer(context, url);
            break;
        case "panels": 
            openPanels(context, url);
            break;
        default:
            openHeader(context, url);
            break;
        }
    }

    /**
     * Open PPMiniWebViewActivity for the URL, or the header in native mode
     */
    protected void openMiniWebView(Context context, String url) {
        // In NATIVE render mode the mini view is replaced by the popover header, which uses the
        // given context with no fallback.
        if (ReaderApplication.getInstance().getCache() == RenderMode.NATIVE) {
            openPopoverHeader(context, url);
        } else {
            // Otherwise the launching context falls back from the given one to the application's
            // current activity, then to the billing service's current activity. With none of
            // these, it logs and throws NullPointerException.
            if (context != null) {
                startActivityFor(context, url, PPMiniWebViewActivity.class);
            } else {
                if (ReaderApplication.getCurrentActivity() != null) {
                    startActivityFor(ReaderApplication.getCurrentActivity(), url, PPMiniWebViewActivity.class);
                } else {
                    final BillingService billingService = BillingService.getInstance();
                    if (billingService.getCurrentActivity() != null) {
                        startActivityFor(billingService.getCurrentActivity(), url, PPMiniWebViewActivity.class);
                    } else {
                        Log.w("ReaderApp", "PPApplication.openMiniUrl: no activity can launch the url: " + url);
                        throw new NullPointerException();
                    }
                }
            }
        }

    }

    /**
     * Open UriReaderActivity for the URL
     */
    protected void openPanels(Context context, String url) {

        // Like openPopoverHeader, it adds a SENDER extra holding the sender class's canonical
        // name; startActivityFor adds none.
        Intent panelsIntent = new Intent(context, UriReaderActivity.class);
        panelsIntent.setData(Uri.parse(url));
        panelsIntent.putExtra("SENDER", context.getClass()
                .getCanonicalName());
        ReaderApplication.startActivitySafely(context, panelsIntent);
    }

    public void openHeader(Context context, String url) {
        RenderMode cache = ReaderApplication.getInstance().getCache();
        // HOME8 or NATIVE mode, or any mode on a phone, gets the popover header; other modes on
        // larger displays open ArticleActivity. For example, NATIVE on a tablet opens
        // PPHeaderActivity.
        if (cache == RenderMode.HOME8 || cache == RenderMode.NATIVE
                || AppUtils.getDisplayType(context) == ReaderApplication.DisplayType.DISPLAY_PHONE) {
            openPopoverHeader(context, url);
        } else {
            startActivityFor(context, url, ArticleActivity.class);
        }
    }

    private void openPopoverHeader(Context context, String url) {

        Intent intent = new Intent(context, PPHeaderActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("SENDER", context.getClass()
                .getCanonicalName());
        ReaderApplication.startActivitySafely(context, intent);
    }

    /**
     * Shared launcher for the strip, side, mini and tablet article screens; the URL becomes the
     * intent data and no SENDER extra is set.
     */
    private void startActivityFor(Context context, String url,
                                  Class<? extends ActivityBase> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setData(Uri.parse(url));

        ReaderApplication.startActivitySafely(context, intent);
    }

}
