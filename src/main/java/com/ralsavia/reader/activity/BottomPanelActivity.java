package com.ralsavia.reader.activity;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * Generic class used to represent a panel that shows up from the bottom of the screen.
 */
public class BottomPanelActivity extends ActivityBase {

	/**
	 * The bottom panel spans full width, not full height, is dimmed and animated, and closes on
	 * outside touches.
	 */
	public BottomPanelActivity() {
		fullWidth = true;
		fullHeight = false;
		dismissOnTouchOutside = true;
		animated = true;
		dimmed = true;
	}
	
	@Override
	protected WindowManager.LayoutParams applyWindowParams(WindowManager.LayoutParams params) {
		// set the gravity per bottom panel
		params.gravity = Gravity.BOTTOM;
		
		return params;
	}
}
