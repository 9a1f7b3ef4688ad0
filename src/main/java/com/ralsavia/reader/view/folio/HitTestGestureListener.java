/*
 * Reports whether a tap landed on a link in the given WebView. onDown always returns true so the
 * GestureDetector keeps delivering the gesture, and onSingleTapUp answers from the WebView's
 * latest hit-test result.
 */
package com.ralsavia.reader.view.folio;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class HitTestGestureListener extends GestureDetector.SimpleOnGestureListener {
	private WebView webView;
	public String tag;
	
	public HitTestGestureListener(WebView what) {
		webView = what;
		tag = webView.getClass().getSimpleName();
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return isLinkHit();
	}
	
	protected boolean isLinkHit() {
		WebView.HitTestResult hit = webView.getHitTestResult();
		try {
			Log.d(tag, "hit extra: " + hit.getExtra());
			int type = hit.getType();
			// Only a plain link or an image wrapped in a link counts; every other hit type, and a
			// missing result, yields false.
			if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				Log.d(tag, "link touch!");
				return true;
			}
		} catch (NullPointerException e) {
    		// no hit result available
    	}
		return false;
	}	
}
