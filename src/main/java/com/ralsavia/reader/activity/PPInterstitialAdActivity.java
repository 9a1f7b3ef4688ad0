package com.ralsavia.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.image.BitmapLoader;

/**
 * A full-screen ad page ("advertising-interstitial-url") over the reader, closed with its close
 * button or Back. Ads are at least "advertising-interstitial-refresh" seconds apart unless forced.
 */
public class PPInterstitialAdActivity extends ActivityBase {

	private static long lastShown;

	/** Set by InterstitialAdActivityMembersInjector. */
	BitmapLoader bitmapLoader;

	public PPInterstitialAdActivity() {
		fullscreen = true;
		hideStatusBar = true;
	}

	public static void start(Context context, boolean force) {
		tryShowAd(context, force);
	}

	public static void showInterstitial(Context context, boolean force) {
		tryShowAd(context, force);
	}

	/**
	 * Opens the ad page when an ad URL is configured and, unless forced, the refresh interval has
	 * passed since the last one; returns whether it was opened.
	 */
	public static synchronized boolean tryShowAd(Context context, boolean force) {
		AppConfig config = AppConfig.getInstance();
		String url = config.getValue("advertising-interstitial-url");
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		long now = System.currentTimeMillis();
		if (!force) {
			long interval;
			try {
				interval = Long.parseLong(config.getValue("advertising-interstitial-refresh", "0").trim()) * 1000L;
			} catch (NumberFormatException e) {
				interval = 0;
			}
			if (lastShown != 0 && now - lastShown < interval) {
				return false;
			}
		}
		lastShown = now;
		Intent intent = new Intent(context, PPInterstitialAdActivity.class);
		intent.setData(Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageButton close = new ImageButton(this);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addContentView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}
}
