package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.AssetDescriptor;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.PageBackgroundData;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a ZoomImageView for the asset matching the interactive flag, sized from the asset size and
 * aligned by the model's gravity.
 */
public class ImageOverlayView
extends OverlayView {
    private ZoomImageView imageView;
    private final PageBackgroundData model;
    
    public ImageOverlayView(Context context, OverlayContainer parentContainer, boolean interactive, float pageScale, 
            FolioHost uiHost, ScrollGateView gateView, PPFolioViewPager pager, PageBackgroundData model) {
        super(context, model, parentContainer, pageScale, uiHost, gateView, pager, interactive);
        this.model = model;
        this.addImage(interactive);
        this.register();
        if (ReaderApplication.initialized) {
            this.debugColor = Color.argb(30, 255, 255, 0);
        }
    }
    
    private void addImage(boolean interactive) {
        OverlayAsset asset = this.findAssetData(interactive);
        // With no asset for this flag, imageView stays null, and every later use checks for that.
        if (asset != null) {
            // With no matching thumbnail, the descriptor is null.
            AssetDescriptor bitmap = this.createAssetDescriptor(interactive);
            this.imageView = new ZoomImageView(this.getContext(), bitmap, asset, this.pageScale, this.viewHost);
            // This sets layout params on imageView, so it must run after imageView is created.
            this.measureAsset(asset);
            if (asset.getContentType() == PPIssueFolioData.ContentType.PDF) {
                // A PDF shows the placeholder color until rendering ends, when onVisibilityChanged
                // switches to the background color.
                this.setBackgroundColor(this.model.getPlaceholderColor());
            }
            this.addView(this.imageView);
            // Reads debugColor before the constructor sets the yellow tint.
            this.imageView.setBackgroundColor(this.debugColor);
        }
    }
    
    private List<OverlayAsset> getAssetDataList() {
        List<OverlayAsset> assetDataList = this.model.getAssets();
        return assetDataList == null ? new ArrayList<>(0) : assetDataList;
    }
    
    private AssetDescriptor createAssetDescriptor(boolean interactive) {
        AssetDescriptor bitmap = null;
        List<OverlayAsset> thumbnails = this.model.getThumbnails();
        if (thumbnails != null) {
            OverlayAsset thumbnail = this.findAssetByFlag(thumbnails, interactive);
            if (thumbnail != null) {
                String path = thumbnail.getPath().toString();
                Size size = thumbnail.getSize();
                bitmap = new AssetDescriptor(path, size);
            }
        }
        return bitmap;
    }
    
    // Applies the model's alignment as Gravity flags
    private void register() {
        // 17 is Gravity.CENTER, and unmatched values keep it. 48, 16 and 80 are TOP,
        // CENTER_VERTICAL and BOTTOM.
        int vertical = 17;
        switch (this.model.getVerticalAlignment()) {
            case PP_IMAGE_OVERLAY_TOP: {
                vertical = 48;
                break;
            }
            case PP_IMAGE_OVERLAY_CENTERVERTICAL: {
                vertical = 16;
                break;
            }
            case PP_IMAGE_OVERLAY_BOTTOM: {
                vertical = 80;
                break;
            }
        }
        // 5, 1 and 3 are RIGHT, CENTER_HORIZONTAL and LEFT.
        int horizontal = 17;
        switch (this.model.getHorizontalAlignment()) {
            case PP_IMAGE_OVERLAY_RIGHT: {
                horizontal = 5;
                break;
            }
            case PP_IMAGE_OVERLAY_CENTERHORIZONTAL: {
                horizontal = 1;
                break;
            }
            case PP_IMAGE_OVERLAY_LEFT: {
                horizontal = 3;
            }
        }
        // For example, TOP | LEFT = 48 | 3 = 51, and CENTER | CENTER stays 17.
        this.setGravity(vertical | horizontal);
    }
    
    private OverlayAsset findAssetByFlag(List<OverlayAsset> assetDataList, boolean interactive) {
        for (OverlayAsset assetData : assetDataList) {
            // The first asset matching the flag wins, so list order matters.
            if (assetData.isInteractive() != interactive) continue;
            return assetData;
        }
        return null;
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // 0 is View.VISIBLE. Each time the view becomes visible, the image is cleared and rendered
        // again at the current rect and scale.
        if (this.imageView != null && visibility == 0) {
            Rect r = this.computeRect(this.isInteractive(), false);
            this.imageView.clearImage();
            this.imageView.renderIfNeeded(r, this.scale, new AnimationEndCallback(){

                @Override
                public void onAnimationEnd() {
                    ViewUtils.setBackground((View)ImageOverlayView.this, (Drawable)null);
                    if (ImageOverlayView.this.imageView.getmType() == PPIssueFolioData.ContentType.PDF) {
                        ImageOverlayView.this.setBackgroundColor(ImageOverlayView.this.model.getBackgroundColor());
                    }
                }
            });
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bitmaps are released once the view leaves the window.
        if (this.imageView != null) {
            this.imageView.recycleBitmaps();
            this.imageView.clearImage();
        }
    }
    
    @Override
    public void updateLayout(RelativeLayout.LayoutParams layoutParams, float scale, boolean interactive, boolean animate) {
        super.updateLayout(layoutParams, scale, interactive, animate);
        // Only the side effect of resizing imageView at the new scale matters here; the rect is
        // discarded.
        this.computeRect(interactive, animate);
    }
    
    private Rect computeRect(boolean interactive, boolean animate) {
        Rect rect = new Rect();
        OverlayAsset assetData = this.findAssetData(interactive);
        return assetData != null ? this.measureAsset(assetData) : rect;
    }
    
    private OverlayAsset findAssetData(boolean interactive) {
        return this.findAssetByFlag(this.getAssetDataList(), interactive);
    }
    
    private Rect measureAsset(OverlayAsset assetData) {
        Rect rect = new Rect();
        if (assetData != null) {
            Size size = assetData.getSize();
            // For example, width 400 at pageScale 1.5 and scale 2 gives 1200. Fractions are
            // truncated.
            int w = (int)(size.getWidth() * this.pageScale * this.scale);
            int h = (int)(size.getHeight() * this.pageScale * this.scale);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            this.imageView.setLayoutParams(lp);
            Matrix matrix = new Matrix(this.imageView.getMatrix());
            // The scale is applied on top of the view's current matrix.
            matrix.postScale(this.scale, this.scale);
            this.imageView.setImageMatrix(matrix);
            this.imageView.invalidate();
            rect = new Rect(0, 0, w, h);
        }
        return rect;
    }
}
