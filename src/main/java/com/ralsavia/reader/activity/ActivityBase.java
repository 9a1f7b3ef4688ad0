/*
 * Builds a window around a single web view and loads one URL into it. Subclasses set the protected
 * flags in their constructors, which finish before onCreate runs, and onCreate reads them to
 * choose window flags, the background, whether the action bar shows and the container's size.
 * applyWindowParams then gets the last word on the window attributes before they are applied. The
 * URL comes from the intent data, then the intent extra, then the saved state, and the first
 * non-empty one wins. The web view lives from onCreate until onDestroy, which destroys it.
 */
package com.ralsavia.reader.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.view.PPWebViewActivityRelativeLayout;
import com.ralsavia.reader.web.ActivityUtils;
import com.ralsavia.reader.web.PageWebViewClient;

/**
 * A window showing one web page: the intent's data URL, else the "PPWebActivity.data" URL of the
 * intent's extras or the saved state. Subclasses shape the window through the flags, set in their
 * constructors, and through applyWindowParams. The page sits in the container web_view_container,
 * whose parent fills the window.
 */
public class ActivityBase extends AppCompatActivity implements ActivityUtils {

	/**
	 * When false, the container takes three quarters of the display width instead of filling the
	 * root.
	 */
	protected boolean fullWidth = true;
	/**
	 * When false, the container takes a third of the display height instead of filling the root.
	 */
	protected boolean fullHeight = true;
	protected boolean dismissOnTouchOutside;
	protected boolean animated = true;
	protected boolean dimmed;
	protected boolean fullscreen;
	protected boolean transparent;
	protected boolean keepScreenOn;
	protected boolean hideStatusBar;
	protected boolean floating;
	/**
	 * Used for the web view background only when transparent is not set.
	 */
	protected int backgroundColor = Color.WHITE;

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero enter and exit animation removes this activity's transition; it is applied only
		// when animated is false.
		if (!animated) {
			overridePendingTransition(0, 0);
		}
		if (fullscreen || hideStatusBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (dimmed) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// Floating and dimmed windows also get a transparent window background, so only the
		// container shows over what lies behind.
		if (transparent || floating || dimmed) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Any window that is fullscreen, floating or smaller than the display in either direction
		// loses its action bar.
		if (getSupportActionBar() != null && (fullscreen || floating || !fullWidth || !fullHeight)) {
			getSupportActionBar().hide();
		}
		setFinishOnTouchOutside(dismissOnTouchOutside);

		webView = new PPWebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageWebViewClient(this, null, webView, "web window", true));
		webView.setBackgroundColor(transparent ? Color.TRANSPARENT : backgroundColor);
		RelativeLayout container = new PPWebViewActivityRelativeLayout(this, null);
		container.setId(AppResources.ViewIds.web_view_container);
		container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Partial sizes are fractions of the whole display, not of the window. For a 1080 by 1920
		// display, a container that is not full width is 810 pixels wide and one that is not full
		// height is 640 high; integer division drops any remainder.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		FrameLayout root = new FrameLayout(this);
		root.addView(container, new FrameLayout.LayoutParams(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : width * 3 / 4,
				fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : height / 3));
		setContentView(root);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Height wraps the content only when the container is full width but not full height;
		// every other combination fills the display.
		params.height = fullHeight || !fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		if (dimmed) {
			params.dimAmount = 0.5f;
		}
		// Subclasses receive these values after the base has set width, height and dim amount, so
		// any gravity or size they set wins.
		getWindow().setAttributes(applyWindowParams(params));

		String url = getIntent().getDataString();
		if (TextUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("PPWebActivity.data");
		}
		if (TextUtils.isEmpty(url) && savedInstanceState != null) {
			url = savedInstanceState.getString("PPWebActivity.data");
		}
		// With no URL from any source, the web view stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Shapes the window: gravity, size. The base keeps the parameters as they are.
	 */
	protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
		return params;
	}

	public WebView getWebView() {
		return webView;
	}

	/** The page's lifecycle events ("created", "initialized", "started", ...): taken, nothing more to do here. */
	@Override
	public Object onEvent(String event, Object source) {
		return source;
	}

	@Override
	protected void onDestroy() {
		// The web view is released here because nothing else in this class does; the null check
		// covers a destroy that comes before onCreate has created it.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
