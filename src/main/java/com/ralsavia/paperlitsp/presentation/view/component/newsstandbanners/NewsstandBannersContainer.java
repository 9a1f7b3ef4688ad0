package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import java.util.List;

/**
 * The newsstand banners of templates 4 and 5: one web page per banner URL of the advertising
 * "newsstandBanners" section, shown in turn. Gone when the section is off or has no URL.
 */
public class NewsstandBannersContainer extends ViewFlipper {

    private static final int FLIP_INTERVAL = 5000;

    public NewsstandBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(AppConfiguration2 configuration) {
        stopFlipping();
        removeAllViews();
        // isAdvertisingTestMode() answers whether newsstand banners are on, and
        // getAdvertisingKeywords() gives their URLs.
        List<String> urls = configuration.isAdvertisingTestMode() ? configuration.getAdvertisingKeywords() : null;
        if (urls == null || urls.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (String url : urls) {
            WebView banner = new WebView(getContext());
            banner.loadUrl(url);
            addView(banner);
        }
        setVisibility(View.VISIBLE);
        if (urls.size() > 1) {
            setFlipInterval(FLIP_INTERVAL);
            startFlipping();
        }
    }
}
