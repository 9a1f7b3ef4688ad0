/*
 * Shows one HTML content asset in a WebView sized from the asset's content rendition times a base
 * scale. The file is loaded only on the first render request after construction or after
 * clearImage. The constructor resolves the size and URL, registers a JavaScript touch interface,
 * and installs a client that re-runs that interface's script after every page load. Touch events
 * go first to a gesture detector whose listener claims scrolls and flings. An external touch
 * listener sees the down event and any event the detector did not consume, and the WebView itself
 * still receives every event.
 */
package com.ralsavia.reader.view.folio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.model.folio.AssetFile;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.view.PPWebView;

/**
 * WebView showing a scaled HTML content asset; scroll and fling gestures are consumed
 */
public class FolioWebView extends PPWebView implements ScaledView {

	float zoom = 1.0f;
	private float baseScale = 0f;
	private Size pageSize;
	private String assetUrl;
	private boolean assetLoaded;
	private View.OnTouchListener touchListener;
	private ConsumingGestureListener gestureListener = new ConsumingGestureListener(this);;
	private GestureDetector gestureDetector;

	private WebAssetViewTouchInterface touchInterface;

	@SuppressLint("AddJavascriptInterface")
	public FolioWebView(Context context, ContentAsset asset, float baseScale) {
		super(context);
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		WebSettings settings = getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);

		this.baseScale = baseScale;
		setAsset(asset);

		touchInterface = new WebAssetViewTouchInterface(this);
		addJavascriptInterface(touchInterface, touchInterface.getName());
		setWebViewClient(new JsInjectingWebViewClient((PPFolioReaderActivity) getContext()));
	}

	private class JsInjectingWebViewClient extends FolioWebViewClient {

		JsInjectingWebViewClient(PPFolioReaderActivity activity) {
			super(activity, activity, activity);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished load, including the about:blank page from clearImage, so
			// the touch script is reinstalled whenever the page is replaced.
			loadUrl(touchInterface.getJsFunc());
		}
	}

	private void setAsset(ContentAsset asset) {
		AssetFile assetFile = FolioXmlUtils.findByViewType(asset.getRenditions(), PPIssueFolioData.ViewType.CONTENT);
		Size scaledSize = assetFile.getSize();

		// The rendition width is truncated to an int before scaling and again after, e.g. 768.6
		// wide at baseScale 1.5 gives 768 * 1.5 = 1152.
		int baseWidth = (int) ((int) scaledSize.getWidth() * baseScale);
		int baseHeight = (int) ((int) scaledSize.getHeight() * baseScale);

		this.pageSize = new Size(baseWidth, baseHeight);

		assetUrl = assetFile.getPath();
		String fragment = asset.getId();

		if (!TextUtils.isEmpty(fragment)) {
			assetUrl += "#" + fragment;
			// The fragment is consumed: clearing the asset id means building another view from the
			// same asset object gets the bare path without the anchor.
			asset.setId(null);
		}
	}

	private void applyZoomAndLoad(float zoom) {
		// The zoom is only stored for getZoomedWidth and getZoomedHeight; the page itself is
		// loaded without it.
		this.zoom = zoom;
		loadUrl("file://" + assetUrl);
	}

	@Override
	public void clearImage() {
		loadUrl("about:blank");
		// Resetting the flag lets the next renderRegion reload the asset.
		assetLoaded = false;
	}

	public int getZoomedHeight() {
		return (int) (getScaledSize().getHeight() * zoom);
	}

	public int getZoomedWidth() {
		return (int) (getScaledSize().getWidth() * zoom);
	}

	@Override
	public int getScaledHeight() {
		return (int) getScaledSize().getHeight();
	}

	@Override
	public int getScaledWidth() {
		return (int) getScaledSize().getWidth();
	}

	@Override
	public Size getScaledSize() {
		return pageSize;
	}

	@Override
	public void renderRegion(Rect region, float newZoom) {
		showPageInternal(region, newZoom, null);
	}

	@Override
	public void resetImage() {
	}

	@SuppressWarnings("unused")
	public void showPageInternal(Rect surf, float newZoom, AnimationEndCallback callback) {
		// Later calls do nothing, and their zoom is dropped, until clearImage resets the flag, so
		// repeated region renders do not reload the page.
		if (!assetLoaded) {
			applyZoomAndLoad(newZoom);
			assetLoaded = true;
		}
	}

	public class ConsumingGestureListener extends HitTestGestureListener {

		public ConsumingGestureListener(WebView webView) {
			super(webView);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Returning true marks the event consumed, which keeps the moves of a scroll or fling
			// away from the external touch listener.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// The listener is kept here instead of being handed to View, so it is called only from
		// onTouchEvent under the rule there.
		touchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final boolean consumed = gestureDetector.onTouchEvent(ev);
		if (touchListener != null) {
			// Down always reaches the listener so it sees the start of every gesture, even one the
			// detector claims.
			if (ev.getAction() == MotionEvent.ACTION_DOWN || consumed == false) {
				touchListener.onTouch(this, ev);
			}
		}

		super.onTouchEvent(ev);
		// The WebView gets every event, but the return value reports only what the gesture
		// detector consumed.
		return consumed;
	}
}
