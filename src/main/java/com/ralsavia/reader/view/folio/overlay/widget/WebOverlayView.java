/*
 * Reuses WebViewOverlay's loading for slideshow overlay data, but claims every touch-down and
 * reports touch as locked.
 */
package com.ralsavia.reader.view.folio.overlay.widget;

import android.content.Context;
import android.view.MotionEvent;

import com.ralsavia.reader.model.folio.widget.SlideshowOverlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.WebViewOverlay;

public class WebOverlayView extends WebViewOverlay {

	public WebOverlayView(Context context, OverlayContainer folioContainer, boolean isOnTablet, float pageScale, FolioHost viewHost, ScrollGateView scrollGate, PPFolioViewPager pager, SlideshowOverlay overlayData) {
		super(context, folioContainer, isOnTablet, pageScale, viewHost, scrollGate, pager, overlayData);
	}

	@Override public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override protected boolean isTouchLocked() {
		return true;
	}
}
