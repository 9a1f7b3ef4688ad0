package com.ralsavia.reader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPWebViewActivityRelativeLayout;

/**
 * Generic class used to represent a panel that shows up from the left side of the screen.
 */
public class LeftPanelActivity extends ActivityBase {

	/**
	 * The left panel is narrow and not full height, dimmed, not animated, and does not dismiss on
	 * outside touches. Taps on the parent close it instead.
	 */
	public LeftPanelActivity() {
		fullWidth = false;
		fullHeight = false;
		dismissOnTouchOutside = false;
		animated = false;
		dimmed = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// don't apply any animation
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
		// set the gravity per left side panel
		params.gravity = Gravity.LEFT;
		
		// a negative "ppbw" value moves the panel to the right side
		String ppb = AppUtils.getFragmentValue(getIntent().getData().getFragment(),
				"ppbw");
		if (ppb != null) {
			// Throws NumberFormatException if "ppbw" is not an integer. Zero or positive values
			// keep the panel on the left. The intent must carry data.
			int code = Integer.parseInt(ppb);
			if (code < 0) {
				params.gravity = Gravity.RIGHT;
			}
		}
		
		// get the web view container
		PPWebViewActivityRelativeLayout webViewContainer = (PPWebViewActivityRelativeLayout) findViewById(AppResources.ViewIds.web_view_container);
		// shift it under the action bar
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webViewContainer.getLayoutParams();
		// Additive, so every call pushes the container another 56 dp lower.
		layoutParams.topMargin += ReaderApplication.dpToPx(56);
		// set the background color
		webViewContainer
				.setBackgroundColor(AppConfig.getInstance().getValue("ui-panels-darkening-layer",
						Color.parseColor("#80000000")));
		// set the parent tapping listener
		ViewGroup parentContainer = ((ViewGroup) webViewContainer.getParent());
		parentContainer.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// Taps on the area around the panel close it, also without a transition.
				finish();
				// don't apply any animation
				overridePendingTransition(0, 0);
			}
		});
		
		return params;
	}
	
}
