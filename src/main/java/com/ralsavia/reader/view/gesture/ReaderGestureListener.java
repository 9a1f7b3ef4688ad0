/*
 * Handles single taps, double taps and flings on the PDF reader view. A confirmed single tap looks
 * up the hotspot under the finger and either opens its target or clears the selection. A double
 * tap zooms out, hands the hotspot to the activity, or zooms in to the maximum. A fling turns
 * pages when the view is neither zoomed nor being pinched. Several methods cast the view's context
 * to PPPdfReaderActivity, so the reader view must be hosted by that activity. linkHandler is set
 * by the injector and must be in place before a remote link is tapped.
 */
package com.ralsavia.reader.view.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.AppState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.MessageDialog;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.cache.DownloadListener;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PageView;

import java.io.File;

public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

	final PPReaderView readerView;

	ShareChecker linkHandler;
	
	public ReaderGestureListener(PPReaderView aReaderView) {
		readerView = aReaderView;
		// register event EventBus 
        EventBus.register(this);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {

		// Any touch first closes the side panels, so they never stay open while the user works on
		// the page.
		FolioController folioController = ((PPPdfReaderActivity) readerView.getContext()).getSidePanel();
		if (folioController != null) {
			folioController.closePanels(false);
		}
		return super.onDown(e);
	}		
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		/**
		 * When a single tap is detected, if the user taps on an area with a link
		 * the URL content is open, otherwise the selection is cleared.
		 */
		PointF touchPoint = new PointF(e.getX(), e.getY());
		
		Log.v("ReaderApp", "PPReaderView.handleSingleTap - tap: " + touchPoint);
		
		// get PageView refers in where did the touched is done
		PageView page = readerView.getPageAt(readerView, touchPoint);
		int pageIndex = readerView.getPageIndex(page);
		
		// Stores the index of the tapped page in the shared app state before the hotspot is
		// handled.
		AppState.getInstance().putValue("androidCurrentActivePage", pageIndex);

		Hyperlink hotspot = readerView.getHotspot(touchPoint, page);

		if (hotspot == null || TextUtils.isEmpty(hotspot.getUrl())) {
			readerView.clearSelection();
		} else {
			handleHotspot(hotspot);
		}

		return true;
	}	
	
	private void handleHotspot(final Hyperlink hotspot) {
		Log.v("ReaderApp", "PPGallery.handleSingleTap - touched "
				+ hotspot.toString());

		String link = hotspot.getUrl();
		final String type = hotspot.getType();

		// The PPAUDIO prefix is added before the URI is parsed, so every later step, including
		// analytics and handleUrl, sees the prefixed link.
		if (type != null && type.contains("audio")) {
			link = "PPAUDIO:" + link;
		}

		PPIssue ppIssue = readerView.getIssue();
		Uri uri = Uri.parse(link);
		// The query string is used first as the parameter, and the fragment is used only when
		// there is no query. Example: "content/gallery?id=3" gives the hash "id=3" and the path
		// "content/gallery".
		String hash = uri.getQuery();
		String url;

		if (TextUtils.isEmpty(hash)) {
			hash = uri.getFragment();
			url = AppUtils.getBasePath(link);
		} else {
			url = AppUtils.getPathWithoutQuery(link);
		}

		if (AppUtils.isLocalPath(url)) {

			openLocalPage(url, hash);

		} else {

			openHotspotTarget(hotspot, link, ppIssue);

		}

		if (type != null
				&& (type.contains("video") || type.contains("gallery") || type
						.contains("onlinevideo"))) {
			// track the content play
			AnalyticsManager.getInstance().trackEvent("multimedia",
					link);
		}

		// This runs apart from the local or remote branch above, so a link that is a URL is also
		// passed to the reader view.
		if (AppUtils.isUrl(link)) {
			readerView.handleUrl(link);
		}
	}

	private void openHotspotTarget(final Hyperlink hotspot, final String link, PPIssue ppIssue) {
		// The "available only online" dialog is shown only when no download is running, the link
		// is not local-only and the hotspot is not local. Otherwise ShareChecker may take the
		// link, and it is opened as a URL only if it does not.
		if (!ReaderApplication.getInstance().isDownloading() && !isLocalOnlyUrl(link) && !hotspot.isLocal()) {
			Context mContext = readerView.getContext();
			Resources resources = mContext.getResources();
		    MessageDialog messageDialog = new MessageDialog(
		    	mContext, 
		    	null, 
		    	resources.getString(AppResources.StringResources.features_available_only_online), 
		    	true, 
		    	resources.getString(AppResources.StringResources.sp_ok), 
		    	null, 
		    	null);
		    messageDialog.show();			
		} else {
			boolean canShare = linkHandler.canShare((PPPdfReaderActivity) readerView.getContext(), link);
			if (!canShare) {
				// Open内URL
				ReaderApplication.openUrl(readerView.getContext(), ppIssue, link);
			}
		}
	}
	
	/**
	 * Returns true only for a non-empty URL while the configured base URL does not start with
	 * "http".
	 */
	private boolean isLocalOnlyUrl(final String link) {
		AppConfig config = AppConfig.getInstance();
		String baseUrl = config.getBaseUrl();
		
		if (!TextUtils.isEmpty(link) && AppUtils.isUrl(link)) {
			if (!baseUrl.startsWith("http")) {
				return true;
			}	
		}
		
		return false;
	}	
	
	private void openLocalPage(String url, final String query) {
		
		// Fetches the local content through the cache. A directory result is opened at its
		// index.html, with the query added back after "?" when there is one.
		CacheManager.getInstance().fetch(url, new DownloadListener() {

			@Override
			public void onDownloadComplete(String url, File file) {

				if (file.isDirectory()) {
					ReaderApplication.openUrl(readerView.getContext(), 
							"file://"
							+ file.getAbsolutePath()
							+ "/index.html"
							+ (TextUtils.isEmpty(query) ? "" : "?" + query));
				} else {
					// there was an error, please check it
					Logger.error("HandGestureDetector - onSingleTapConfirmed: the file is not a directory. There was an error, please check it.");
				}

			}

			@Override
			public void onDownloadFailed(String url, Exception e) {
				// there was an error, please check it
				Logger.warning("HandGestureDetector - onSingleTapConfirmed/onUrlError: there was an error, please check it: " + e.getMessage());
			}
		});		
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}	
	
	/**
	 * When double tap occurs, we have to decide whether to zoom or not depending
	 * on whether the user is taping on a hotspot or on free zone
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		
		float currentZoom = readerView.getZoom();
		PointF touchPoint = new PointF(e.getX(), e.getY());
		
		// A zoomed view always zooms back out to 1.0 over 200 ms, whatever was tapped.
		if (currentZoom > 1.0f) {

			Log.v("ReaderApp",
					"PPReaderView.handleDoubleTap - " + touchPoint.x + ","
							+ touchPoint.y + " - zooming out");

			readerView
					.zoomAt(1.0f, touchPoint, true,
							200);

		} else {
			
			PageView page = readerView.getPageAt(readerView, touchPoint);
			
			Hyperlink hotspot = readerView.getHotspotAt(touchPoint);
			
			// Only a tap on both a page and a hotspot goes to the activity's autopilot. Any other
			// tap zooms to the maximum around the touch point over 500 ms.
			if (page != null && hotspot != null) {
			
				// delegate the processing to hand the request to PPPdfReaderActivity
				Log.v("ReaderApp", "PPReaderView.handleDoubleTap - zooming to: " + hotspot);
				((PPPdfReaderActivity) readerView.getContext()).onAutopilotEvent(hotspot, page);			
			
			} else {
			
				Log.v("ReaderApp", "PPReaderView.handleDoubleTap - "
						+ touchPoint.x + "," + touchPoint.y
						+ " - zooming to: " + readerView.getMaxZoom());

				readerView.zoomAt(readerView.getMaxZoom(), touchPoint, true, 500);
			
			}
		}

		return true;

	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		boolean success = false;
		
		if (!readerView.isZoomed() && !readerView.isPinching()) {

			int pageStep = 1;
			int currentPage = readerView.getPageNumber();
			int requestedPage = currentPage;

			// A negative page number ends the fling handling but still returns true, so the fling
			// counts as consumed without a page turn.
			if (currentPage < 0) {
				return true;
			}

			// fling velocity threshold for page turn detection
			float threshold = 300;

			// Check for horizontal page-turn
			if (Math.abs(velocityX) > threshold
					&& Math.abs(e2.getX() - e1.getX()) < readerView.getWidth()
							/ 1.5) {

				// In double page mode flip two pages, except from page 2
				if (readerView.isDoublePage() && requestedPage != 2) {
					pageStep++;
				}

				boolean forward = velocityX > 0;
				int page = (forward ? requestedPage - pageStep : requestedPage
						+ pageStep);

				requestedPage = page;
			}

			Log.v("ReaderApp", "PPReadingView.onFling - vx: "
					+ velocityX + ", vy: " + velocityY + ", page before: "
					+ currentPage + ", after: " + requestedPage);

			// goToPage and the interstitial run even when no page turn was detected and
			// requestedPage is still the current page.
			readerView.goToPage(requestedPage, true);
			
			PPInterstitialAdActivity.showInterstitial(readerView.getContext(), false);
			
			// The flag passed to notifyPageChange is true when the requested page number is higher
			// than the current one.
			boolean back = currentPage < requestedPage;

			if (AppConfig.getInstance().getBoolean(
					"advertising-interstitial-fullpage-enable-pdf",
					"true")) {
				readerView.notifyPageChange(back);
			}

			success = true;
		} else {
			Log.v("ReaderApp", "PPReadingView.onFling - vx: "
					+ velocityX + ", vy: " + velocityY + " - scale: "
					+ readerView.getZoom()
					+ ", no fling while pinching or zooming");
		}

		return success;
	}
	
}
