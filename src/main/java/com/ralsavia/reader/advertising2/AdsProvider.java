package com.ralsavia.reader.advertising2;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * A banner at the bottom of the reader, from the ad service the banner URL's scheme names.
 * Sizes are in dp, refresh and interval in seconds.
 */
public interface AdsProvider {
	void setup(Activity activity, RelativeLayout rootView, String url, int width, int height, int padding, int margin,
			int refresh, int interval, String backgroundColor, int backgroundVerticalPadding);

	void show(Activity activity);

	void hide(Activity activity);
}
