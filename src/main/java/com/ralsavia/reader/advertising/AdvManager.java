package com.ralsavia.reader.advertising;

import android.app.Activity;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising2.AdsListener;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.AppStateListener;

/**
 * Ad lifecycle contract. attach() must come first, because the other calls read the config it
 * loads.
 */
public interface AdvManager extends AppStateListener
{
	public void attach(ReaderApplication reader, Activity activity, AppConfig settings);
	/** Reads the ad settings once the config attach waited for has loaded. */
	public void initialize(AppConfig settings);
	@Override
	default void onConfigReady(AppConfig config) {
		initialize(config);
	}
	public void resume();
	public void setActivity(Activity activity);
	public void showInterstitial(AdsListener adsListener);
	default void loadInterstitial(AdsListener adsListener) { showInterstitial(adsListener); }
	public void showBannerOverlay(Activity receivingActivity);
	/** The PDF reader's name for showBannerOverlay. */
	default void display(Activity receivingActivity) { showBannerOverlay(receivingActivity); }
	public void showBanner(AdvBanner banner, String baseUrl);
	public void removeBanner(AdvBanner banner);
	public boolean isLoading();
}
