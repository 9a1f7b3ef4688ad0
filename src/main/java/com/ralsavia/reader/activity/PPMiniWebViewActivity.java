package com.ralsavia.reader.activity;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * A small web page window over the current screen, closed by a touch outside it.
 */
public class PPMiniWebViewActivity extends ActivityBase implements ShareableActivity {

	public PPMiniWebViewActivity() {
		fullHeight = false;
		dismissOnTouchOutside = true;
		floating = true;
	}

	@Override
	protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
		params.gravity = Gravity.CENTER;
		return params;
	}
}
