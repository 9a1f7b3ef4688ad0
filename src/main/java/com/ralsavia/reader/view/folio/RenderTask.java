package com.ralsavia.reader.view.folio;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ContentType;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.util.BitmapSize;

/**
 * RenderTask class implements a task that can be invoked in the image retriever
 * render queue.
 *
 */
class RenderTask implements Runnable {
    // time at which the rendering started
    private long startTime;
    // portion of the image to be rendered
    private Rect region;
    private BitmapLoader imageRetriever;
    private String assetSource;
    private ContentType contentType;
    private boolean vector;
    private int width;
    private int height;
    private Bitmap result;
    private boolean cancelled;
    // the callback which is invoked after the bitmap is ready
    private RenderCallback callback;
    private float zoomLevel;

    /**
     * Copies size, zoom, source and type from the view now, so later changes to the view do not
     * affect this task.
     */
    RenderTask(PageImageView image, Rect region, RenderCallback callback) {
        this.region = region;
        this.callback = callback;
        imageRetriever = image.getImageRetriever();
		width = image.getZoomedWidth();
		height = image.getZoomedHeight();
        assetSource = image.getAssetSource();
        contentType = image.getmType();
        vector = image.isVector();
        zoomLevel = image.getZoomLevel();
        cancelled = false;
    }

    /**
     * Runs the task.
     * If the task has not been cancelled, the image is loaded and then
     * the callback is invoked on the main thread.
     */
    @Override
    public void run() {
        if (!isCancelled()) {
            startTime = System.currentTimeMillis();
            BitmapSize size = new BitmapSize(width, height);
			// Zoomed in: only the region is loaded, and a null region means the whole zoomed
			// bitmap, e.g. 0,0 to 2304,3072. Otherwise the full bitmap at the zoomed size is
			// loaded.
			if (zoomLevel > 1) {
				if (region == null) {
					region = new Rect(0, 0, size.getWidth(), size.getHeight());
                }
				// Passes a new Rect, so the stored region is not shared with the loader.
				Rect r = new Rect(region.left, region.top, region.right, region.bottom);
				this.result = imageRetriever.loadRegion(assetSource, contentType, size, r, vector);
			} else {
                this.result = imageRetriever.getBitmap(assetSource, contentType, size, vector, false, 2);
			}
            // Checked again after the load, so a cancel during loading drops the result. A cancel
            // after posting does not stop delivery.
            if (!isCancelled()) {
                ReaderApplication.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(result);
                    }
                });
            }
        }
    }

    public void cancel() {
        // cancel and run can run on different threads, since run hands its result to the main
        // thread.
        synchronized (this) {
            cancelled = true;
        }
    }

    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    private void deliverResult(Bitmap result) {
        if (callback != null) callback.onRendered(result);
    }

    /**
     * Callback interface.
     *
     */
    interface RenderCallback {
        void onRendered(Bitmap result);
    }
}
