package com.ralsavia.reader.activity;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * An article page on a tablet: a dimmed, centred window that closes on touches outside it.
 */
public class ArticleActivity extends ActivityBase implements ShareableActivity {

	public ArticleActivity() {
		dismissOnTouchOutside = true;
		dimmed = true;
		floating = true;
	}

	@Override
	protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
		params.gravity = Gravity.CENTER;
		return params;
	}
}
