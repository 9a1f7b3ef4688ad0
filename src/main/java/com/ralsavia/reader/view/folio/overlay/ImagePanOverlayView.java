package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.ViewportData;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.FolioWebView;
import com.ralsavia.reader.view.TapListener;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.util.List;

/**
 * Shows the asset image in a zoomable web view that is built on the first start or tap, not in the
 * constructor.
 */
public class ImagePanOverlayView
extends OverlayView
implements TapListener {
    private final ViewportData model;
    private FolioWebView webView;
    
    public ImagePanOverlayView(Context context, OverlayContainer parentContainer, boolean interactive, float pageScale, 
            FolioHost uiHost, ScrollGateView gateView, PPFolioViewPager pager, ViewportData model) {
        super(context, model, parentContainer, pageScale, uiHost, gateView, pager, interactive);
        this.model = model;
        this.debugColor = Color.argb(90, 135, 206, 250);
    }
    
    @Override
    public void start(FolioListener listener, boolean forceShow) {
        // The web view is built once. The listener is told the view started even if no asset
        // matched.
        if (this.webView == null) {
            this.register();
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
    
    private void register() {
        ViewportData model = this.model;
        if (model.getAssets() != null) {
            OverlayAsset asset = this.findAsset(model.getAssets(), this.isInteractive());
            if (asset != null) {
                this.webView = new FolioWebView(this.getContext());
                // Everything is configured before the web view is added to this view.
                this.setupTapListener();
                this.setupLayout();
                this.loadHtml(asset);
                this.configureZoom();
                this.logZoom(model);
                this.addView(this.webView);
            }
        }
    }
    
    private void setupTapListener() {
        // Double taps are disabled in the web view, and taps go to this view's listener methods.
        this.webView.setDoubleTapEnabled(false);
        this.webView.setTapListener(this);
    }
    
    private void setupLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.webView.setLayoutParams(layoutParams);
        // Alpha 1 out of 255 is almost fully transparent.
        this.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
    }
    
    private void loadHtml(OverlayAsset asset) {
        String data = "<html><head><meta name=\"viewport\" content=\"maximum-scale=1\" /></head><body><img src=\"file://" + asset.getPath().toString() + "\">" + "</body></html>";
        this.webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
    }
    
    private void configureZoom() {
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
    }
    
    private void logZoom(ViewportData model) {
        // 0.2 is used when the model has no image bounds for this orientation.
        float zoom = 0.2f;
        Rect size = this.interactive ? model.getLandscapeImageBounds() : model.getPortraitImageBounds();
        if (size != null) {
            Rect to = this.getOverlayBounds();
            // pageScale cancels out. For example, an overlay 300 wide over an image 600 wide gives
            // 0.5; the smaller of the two axes fits the whole image.
            float scaleX = (float)to.width() * this.pageScale / ((float)size.width() * this.pageScale);
            float scaleY = (float)to.height() * this.pageScale / ((float)size.height() * this.pageScale);
            zoom = Math.min(scaleX, scaleY);
        }
        // This only logs; the zoom is not applied to the web view.
        Log.d("FolioReader", String.format("ImagePanOverlayView.Start - image size: %dx%d, zoom: %s-1.00", Integer.valueOf(this.webView.getWidth()), Integer.valueOf(this.webView.getHeight()), Float.valueOf(zoom)));
    }
    
    private OverlayAsset findAsset(List<OverlayAsset> assetDataList, boolean interactive) {
        for (OverlayAsset assetData : assetDataList) {
            if (assetData.isInteractive() != interactive) continue;
            return assetData;
        }
        return null;
    }
    
    @Override
    public void removeWebView() {
        // The next tap rebuilds the web view through start.
        this.removeView(this.webView);
        if (this.webView != null) {
            this.webView.destroy();
        }
        this.webView = null;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // onDoubleTapEvent fires for each event of the second tap, so analytics can be tracked
        // more than once.
        this.openImagePan();
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        this.openImagePan();
        return true;
    }
    
    private void openImagePan() {
        AnalyticsManager.getInstance().trackIssueSection(this.model.getIssue().getId(), "imagepan", null, this.model.getName());
        if (this.webView == null) {
            this.start((FolioListener) null, false);
        } else if (this.webView.getParent() == null) {
            this.addView(this.webView);
        }
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
