/*
 * Shows a web banner in a strip pinned to the bottom of a RelativeLayout and keeps it fresh by
 * reloading. setup builds the web view and strip and then calls show. show and hide toggle the
 * strip and start or stop the reload runnable on a main-looper handler. The shown flag both guards
 * against double scheduling and stops a reload that is already queued. Sizes are given in dp and
 * converted to pixels.
 */
package com.ralsavia.reader.advertising.generic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.reader.advertising2.AdsProvider;

/**
 * A web banner: the banner URL in a web view of the given size, centred at the bottom of the root
 * view on its background strip, reloaded every refresh seconds while shown. Before setup there is
 * no banner and show and hide do nothing.
 */
public class DefaultAdsProvider implements AdsProvider {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FrameLayout strip;
	private WebView banner;
	private String url;
	private long refreshMillis;
	private boolean shown;

	/**
	 * Reschedules itself after each load, so one post from show keeps the cycle going until hide
	 * removes it or shown is cleared.
	 */
	private final Runnable reload = new Runnable() {
		@Override public void run() {
			if (shown && banner != null) {
				banner.loadUrl(url);
				handler.postDelayed(this, refreshMillis);
			}
		}
	};

	@Override
	public void setup(Activity activity, RelativeLayout rootView, String url, int width, int height, int padding, int margin,
			int refresh, int interval, String backgroundColor, int backgroundVerticalPadding) {
		if (rootView == null) {
			return;
		}
		this.url = url;
		// The larger of refresh and interval wins, in seconds: refresh 30 and interval 60 give
		// 60000 ms. When both are zero or less, the banner is never reloaded, because show
		// schedules only a positive delay.
		this.refreshMillis = Math.max(refresh, interval) * 1000L;
		banner = new WebView(activity);
		banner.getSettings().setJavaScriptEnabled(true);
		banner.setWebViewClient(new WebViewClient());
		banner.setBackgroundColor(Color.TRANSPARENT);
		strip = new FrameLayout(activity);
		// Padding and background padding are summed before conversion and applied at both top and
		// bottom: 8 plus 4 at density 2 gives 24 pixels on each side.
		int verticalPadding = dp(activity, padding + backgroundVerticalPadding);
		strip.setPadding(0, verticalPadding, 0, verticalPadding);
		if (!TextUtils.isEmpty(backgroundColor)) {
			strip.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(dp(activity, width), dp(activity, height));
		bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
		strip.addView(banner, bannerParams);
		RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stripParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(strip, stripParams);
		show(activity);
	}

	private static int dp(Activity activity, int value) {
		// Rounds rather than truncates: 50 dp at density 1.5 gives 75 pixels, and 3 dp gives 4.5,
		// which rounds to 5.
		return Math.round(value * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	public void show(Activity activity) {
		// Stops a second show from starting a second reload chain.
		if (strip == null || shown) {
			return;
		}
		shown = true;
		strip.setVisibility(View.VISIBLE);
		banner.loadUrl(url);
		if (refreshMillis > 0) {
			handler.postDelayed(reload, refreshMillis);
		}
	}

	@Override
	public void hide(Activity activity) {
		if (strip == null) {
			return;
		}
		// Clearing shown as well as removing callbacks makes any reload that still runs return
		// without loading or rescheduling.
		shown = false;
		handler.removeCallbacks(reload);
		strip.setVisibility(View.GONE);
	}
}
