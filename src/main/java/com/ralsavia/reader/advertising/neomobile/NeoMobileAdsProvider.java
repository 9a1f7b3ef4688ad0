package com.ralsavia.reader.advertising.neomobile;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.ralsavia.reader.advertising2.AdsProvider;
import com.ralsavia.reader.util.log.Logger;

/**
 * The NeoMobile ad network ("neomobile" banner URLs). Its SDK is not part of this build, so no
 * banner is shown.
 */
public class NeoMobileAdsProvider implements AdsProvider {

	@Override
	public void setup(Activity activity, RelativeLayout rootView, String url, int width, int height, int padding, int margin,
			int refresh, int interval, String backgroundColor, int backgroundVerticalPadding) {
		Logger.info("NeoMobileAdsProvider: no NeoMobile SDK, banner " + url + " not shown");
	}

	@Override
	public void show(Activity activity) {
	}

	@Override
	public void hide(Activity activity) {
	}
}
