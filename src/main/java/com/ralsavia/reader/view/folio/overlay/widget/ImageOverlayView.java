/*
 * Stacks two file-decoded bitmaps in a full-size FrameLayout: a plain ImageView from the overlay's
 * notifyEnterView path, then an OverlayImageView from its isContentActive path on top. The overlay
 * consumes gestures: scroll and fling report handled, touch is locked, and each down records an
 * analytics event.
 */
package com.ralsavia.reader.view.folio.overlay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.widget.ImageRevealOverlay;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.OverlayImageView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

public class ImageOverlayView extends OverlayView {

	public ImageOverlayView(Context context, OverlayContainer folioContainer, boolean isOnTablet, float pageScale, FolioHost viewHost, ScrollGateView scrollGate,  PPFolioViewPager pager, ImageRevealOverlay overlayData) {
		super(context, overlayData, folioContainer, pageScale, viewHost, scrollGate, pager, isOnTablet);
		
		FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

		frameLayout.setLayoutParams(frameParams);
		
		addImageView(context, overlayData, frameLayout);
		// Added after the image, so this view is drawn above it.
		addVideoView(context, overlayData, frameLayout);
		
		this.addView(frameLayout);
		
		debugColor = Color.GREEN;
	}
	
	private void addImageView(Context context, ImageRevealOverlay overlayData, FrameLayout frameLayout) {
		String filePath = overlayData.notifyEnterView().toString();
		// decodeFile returns null when the file is missing or undecodable, and the view then shows
		// no image.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		ImageView imgView = new ImageView(context);
		addViewWithBitmap(frameLayout, bmp, imgView);
	}
	
	private void addVideoView(Context context, ImageRevealOverlay overlayData, FrameLayout frameLayout) {
		String filePath = overlayData.isContentActive().toString();
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		OverlayImageView videoView = new OverlayImageView(context);
		addViewWithBitmap(frameLayout, bmp, videoView);
	}
	
	private void addViewWithBitmap(FrameLayout layout, Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	    		ViewGroup.LayoutParams.MATCH_PARENT,
	    		ViewGroup.LayoutParams.MATCH_PARENT
		);

		view.setLayoutParams(params);
		layout.addView(view);
	}
	
	/**
	 * Returning true reports the scroll as handled by this overlay.
	 */
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
	
	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override public boolean onDown(MotionEvent e) {
		// Each touch-down logs the section as webview; returning true keeps the rest of the
		// gesture coming to this overlay.
		AnalyticsManager
			.getInstance()
			.trackIssueSection(overlayData.getIssue().getId(), "webview", null, overlayData.getName());
		return true;
	}
	
	@Override protected boolean isTouchLocked() {
		return true;
	}
}
