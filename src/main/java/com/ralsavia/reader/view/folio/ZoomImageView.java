/*
 * PageImageView variant that removes the raster rendition shown as background once a rendered
 * bitmap is set, leaving only that bitmap visible. PageImageView.clearImage calls showRendered,
 * which puts the background back.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralsavia.reader.model.folio.AssetDescriptor;
import com.ralsavia.reader.model.folio.PageInfo;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.FolioHost;

/**
 * PageImageView that removes its background once the image bitmap is set.
 *
 */
public class ZoomImageView extends PageImageView {
	
	public ZoomImageView(Context context, AssetDescriptor page, PageInfo mPageInfo, float zoom, FolioHost listener) {
		super(context, page, mPageInfo, zoom, listener);
	}
	
	@Override
    public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Runs after super, so the bitmap is already displayed when the background goes.
		ViewUtils.setBackground((View) this, (Drawable) null);
	}

}
