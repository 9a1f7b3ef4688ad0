/*
 * Contract for the reader's ad manager: it is attached with the app, activity and config, kept up
 * to date with the current activity, and asked to show interstitials, overlay and panel banners;
 * isLoading reports its loading flag.
 */
package com.ralsavia.reader.advertising;

import android.app.Activity;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.advertising2.AdsListener;
import com.ralsavia.reader.model.AppConfig;

public interface AdvManager
{
	public void attach(ReaderApplication reader, Activity activity, AppConfig settings);
	/** Reads the ad settings once the config attach waited for has loaded. */
	public void initialize(AppConfig settings);
	public void resume();
	public void setActivity(Activity activity);
	public void showInterstitial(AdsListener adsListener);
	public void showBannerOverlay(Activity receivingActivity);
	public void showBanner(AdvBanner banner, String baseUrl);
	public void removeBanner(AdvBanner banner);
	public boolean isLoading();
}
