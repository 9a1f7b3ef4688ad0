/*
 * PageImageView for zoomable pages. When zoomed in, each rendered portion is placed at its offset
 * through the image matrix. At zoom 1 the full-page bitmap is kept as fullBitmap. resetImage shows
 * that bitmap as the background and clears the drawable, so the whole page stays visible while
 * zoomed portions are dropped.
 */
package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralsavia.reader.model.folio.AssetDescriptor;
import com.ralsavia.reader.model.folio.PageInfo;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.FolioHost;

public class ZoomPageImageView extends PageImageView{
	
	private Bitmap fullBitmap;
	
	public ZoomPageImageView(Context context, AssetDescriptor page, PageInfo mPageInfo, float zoom, FolioHost listener) {
		super(context, page, mPageInfo, zoom, listener);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		// set the matrix transformation only for the image rendered at the current zoom level
		// otherwise, just store the full image bitmap
		Matrix imageMatrix = getImageMatrix();
		// Reset discards any earlier transform, so only this call's translation applies. A portion
		// starting at (300,200) is drawn with its top-left corner at x=300, y=200.
		Matrix m = new Matrix(imageMatrix);
		m.reset();
		if (getZoomLevel() > 1) {
			Rect portion = getRenderPortion();
			if (portion != null) {
				m.postTranslate(portion.left, portion.top);
			}
        } else if (renderedImage != image) {
			fullBitmap = bm;
        }
		setImageMatrix(m);
	}

	private void initView() {
		if (fullBitmap != null && !fullBitmap.isRecycled()) {
			ViewUtils.setBackground(this,
                    new BitmapDrawable(getContext().getResources(), fullBitmap));
		}
	}

	@Override
	public void resetImage() {
		cancelRender();
		initView();
        // The background is set synchronously, while clearing the drawable waits for the view's
        // message queue.
        post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(null);
            }
        });
	}
	
	@Override
	public void recycleBitmaps() {
		super.recycleBitmaps();
		// At zoom 1 fullBitmap is often the same object as image, which super already recycled;
		// the isRecycled check skips recycling it twice.
		if(fullBitmap != null && !fullBitmap.isRecycled()) {
			fullBitmap.recycle();
		} 
	}

}
