/*
 * Shows the first-run tour: a pager of full-screen images read from app storage, a title above it
 * that changes per page, bullet indicators, and a button that ends the tour from any page. The
 * page count comes from probing storage for numbered image files, which carry an extra name suffix
 * on phones. Local broadcasts announce when the tour has loaded and when it is destroyed. Each
 * pause records in shared preferences that the tour was shown.
 */
package com.ralsavia.reader.activity.tourhelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.ReaderApplication.DisplayType;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.image.BitmapLoader;
import com.ralsavia.reader.view.PPBulletsIndicatorLayout;

import java.io.File;

public class TourHelpActivity extends FragmentActivity {

	private int pageCount = 0;
	private int backgroundColor;
	private Button skipButton;
	private ViewPager pager;
	private PPBulletsIndicatorLayout bulletsIndicator;
	private static final String[] pageTitles = new String[]{"Scopri Notizie Plus!", "Naviga l'edizione digitale"};
	private Drawable buttonDrawable;
	private Drawable lastButtonDrawable;
	private TextView topText;
	private int topTextColor;
	private String deviceSuffix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceSuffix = "";
		// Runs before setContentView in initViews, so phones request portrait before the layout is
		// built.
		lockPhoneOrientation();
		this.initViews();
		// Sent only after the views and the pager have been set up.
		LocalBroadcastManager.getInstance(this)
        .sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.tourHelpLoaded"));
	}

	private void lockPhoneOrientation() {
		final DisplayType displayType = ReaderApplication.getDisplayType();
		if (displayType == DisplayType.DISPLAY_PHONE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReaderApplication.onActivityPaused(this);
		//Avviso l'applicazione che il tourhelp e' stato mostrato
		final SharedPreferences applicationPreferences = this.getSharedPreferences(
				"Ralsavia", MODE_PRIVATE);
		final SharedPreferences.Editor preferencesEditor = applicationPreferences.edit();
		// Written on every pause, not just when the tour finishes; commit writes the flag
		// synchronously on this thread.
		preferencesEditor.putBoolean("tourhelp_showed", true);
		preferencesEditor.commit();
	}

	@Override
	protected void onDestroy() {
		// Sent on every destroy, which includes configuration changes on non-phone displays, where
		// orientation is not locked.
		LocalBroadcastManager.getInstance(this)
        .sendBroadcast(new Intent("com.ralsavia.reader.app.PPSplashStateContextWrapper.closeTourHelp"));

		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ReaderApplication.onActivityResumed(this);
	}

	private void initViews() {
		this.overridePendingTransition(
				AppResources.Anim.web_view_fade_in,
				AppResources.Anim.splashcreen_fade_out);
		this.backgroundColor = this.getResources().getColor(
				AppResources.Color2.tourhelp_background);
		this.topTextColor = this.getResources().getColor(
				AppResources.Color2.tourhelp_tv_top_text);
		this.buttonDrawable = this.getResources().getDrawable(
				AppResources.Drawable2.tour_help_button);
		this.lastButtonDrawable = this.getResources().getDrawable(
				AppResources.Drawable2.tour_help_button_last);

		this.setContentView(AppResources.LayoutIds.tour_help);
		this.findViewById(android.R.id.content).setBackgroundColor(this.backgroundColor);

		deviceSuffix = getDeviceSuffix();
		// countPages works out the suffix on its own, so the files it probes carry the same names
		// the pager adapter builds from deviceSuffix.
		pageCount = countPages();

		BitmapLoader imgLoader = new BitmapLoader(this.getResources(), this.getAssets());
		BitmapDrawable tourHelpTextHeader = imgLoader.loadFileDrawable(
				AppUtils.getStoragePath() + "/assets/tour-help-header.png", 24);
		((ImageView)this.findViewById(AppResources.ViewIds.iv_tourhelp_header))
				.setImageDrawable(tourHelpTextHeader);

		this.topText = (TextView) this.findViewById(AppResources.ViewIds.tv_tourhelp_top);
		this.topText.setTextColor(this.topTextColor);
		this.topText.setText(pageTitles[0]);
		pager = (ViewPager) this.findViewById(AppResources.ViewIds.vp_tourhelp_content);
		pager.setAdapter(new TourHelpPagerAdapter(this, deviceSuffix, pageCount));
		// The listener uses skipButton and bulletsIndicator, which are only assigned further down,
		// so it relies on no page being selected before initViews returns.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// A new page has been selected
			@Override
			public void onPageSelected(int pageNum) {
				// Only pages that have an entry in pageTitles get a title, and later pages show a
				// single space. Example: with 4 pages, pages 0 and 1 show the two titles and pages
				// 2 and 3 show a blank.
				if (pageNum < pageTitles.length)
					topText.setText(pageTitles[pageNum]);
				else
					topText.setText(" ");
				// Only the last page (index pageCount - 1) switches to the closing text and
				// drawable. The button finishes the activity in either case.
				if (pageNum < (pageCount - 1)) {
					skipButton.setText("SALTA INTRODUZIONE");
					skipButton.setBackgroundDrawable(buttonDrawable);
				} else {
					skipButton.setText("E' TUTTO, BUONA LETTURA!");
					skipButton.setBackgroundDrawable(lastButtonDrawable);
				}
				bulletsIndicator.setCurrentBullet(pageNum);
			}
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) { }
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		
		bulletsIndicator = (PPBulletsIndicatorLayout) findViewById(AppResources.ViewIds.ll_tourhelp_pages_indicators);
		bulletsIndicator.setBullets(pageCount);
		
		skipButton = (Button)findViewById(AppResources.ViewIds.btn_tourhelp);
		skipButton.setBackgroundDrawable(this.buttonDrawable);
		skipButton.setText("SALTA INTRODUZIONE");
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TourHelpActivity.this.finish();
			}
		});
	}

	/**
	 * Probes tour-help-1, tour-help-2 and so on in storage, stopping at the first missing file;
	 * the loop keeps going only while every file so far has existed. Example: with files 1 and 2
	 * present and file 3 missing, pageCount goes 1, then 2, stays 2 at the third probe, curPage
	 * becomes 3 and the loop exits, returning 2. If the first file is missing it returns 0, and
	 * files after a gap are never counted.
	 */
	public static int countPages() {
		final String deviceSuffix = getDeviceSuffix();
		int pageCount = 0;
		int curPage = 0;
		while (curPage == pageCount) {
			String pageImage = AppUtils.getStoragePath() +
					String.format("/assets/tour-help-%d%s.png", curPage + 1, deviceSuffix);
			if (new File(pageImage).exists())
				pageCount = curPage+1;
			curPage++;
		}
		return pageCount;
	}

	/**
	 * Phones use images named with "-phone", for example tour-help-1-phone.png; other displays use
	 * the bare name.
	 */
	private static String getDeviceSuffix() {
		final DisplayType displayType = ReaderApplication.getDisplayType();
		return (displayType == DisplayType.DISPLAY_PHONE) ?
				"-phone" : "";
	}
}
