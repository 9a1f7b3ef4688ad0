package com.ralsavia.reader.view.folio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.folio.AssetDescriptor;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.PPIssueFolioData.ContentType;
import com.ralsavia.reader.model.folio.PageInfo;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.util.AnimationEndCallback;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.worker.HandlerExecutor;

/**
 * PageImageView class implements the ImageView component used to host page
 * elements in a stack ({@link ContentStackView}).
 * The {@link ScaledView} interface is implemented to render portions of the
 * page content at a given zoom level.
 *
 */
public class PageImageView extends AppCompatImageView implements ScaledView {

    /**
     * Scale of the last started render. 1 means unzoomed; values above 1 render only a region.
     */
    private float zoomLevel = 1;
    // the scaled dimensions of the external container for the image
    private int scaledWidth;
    private int scaledHeight;
    // The render task in progress, if any
    private RenderTask renderTask;
    protected BitmapLoader imageRetriever;

    private boolean vectorPage;
    // the bitmap used to render the portion
    protected Bitmap image;
    // raster rendition of the page, displayed as background
	protected Bitmap renderedImage;

    // the scaled dimensions of the external container for the image
    private Size scaledSize;

    private ContentType contentType;
    private String assetSource;
    protected AssetDescriptor page;

    // passed to the image retriever
    private FolioHost listener;

    private boolean sourceChanged;
    // portion of the image to render when it is too large.
    private Rect renderPortion;
	/**
	 * Set by injection in initView. In edit mode injection is skipped, so it stays null.
	 */
	HandlerExecutor renderQueue;

	public PageImageView(Context context, AssetDescriptor page, PageInfo mPageInfo, float zoom, FolioHost listener) {
		super(context);
		// Only OverlayAsset page info marks the page as vector. The flag is passed on to
		// RenderTask.
		vectorPage = mPageInfo instanceof OverlayAsset;
		this.page = page;
		// configure starts the background decode, which uses only imageRetriever. So it does not
		// depend on the injection in initView.
		configure(zoom, listener, mPageInfo);
        setScaleType(ImageView.ScaleType.MATRIX);
		initView();
	}
	
	private void initView() {
		// no binding for design mode
		if (!isInEditMode()) {
		      // inject the dependencies
		      EventBus.inject(this);
		}
	}
	
    /**
     * Configures this page image view.
     *  @param zoom the zoom level
     * @param listener the listener
     * @param mPageInfo the layout asset to be rendered
     */
    private void configure(float zoom, FolioHost listener, PageInfo mPageInfo) {
        imageRetriever = new BitmapLoader(listener);
        this.listener = listener;

        if(mPageInfo != null) {
            contentType = mPageInfo.getContentType();
            String src = mPageInfo.getSource();
            sourceChanged = src.equals(assetSource);
            assetSource = src;
            int w = (int) mPageInfo.getWidth();
            // scaled dimensions of the external container for the image
            scaledWidth = (int) Math.max(1, w * zoom);
            int h = (int) mPageInfo.getHeight();
            scaledHeight = (int) Math.max(1, h * zoom);
            scaledSize = new Size(scaledWidth, scaledHeight);
        }
        // With a null mPageInfo the minimums are 0 and scaledSize stays null.
        setMinimumWidth(scaledWidth);
        setMinimumHeight(scaledHeight);
        setAdjustViewBounds(false);
		startDecode();
    }

    @Override
    protected void onDetachedFromWindow() {
        // removes listeners and callbacks
        setBackgroundResource(0);
        // Cancels a queued render. A result already posted to the main thread is still delivered.
        listener.onAssetDetached(assetSource);
        cancelRender();
        super.onDetachedFromWindow();
    }

    /**
     * @return the imageRetriever for loading bitmaps from this PageImageView
     */
    public BitmapLoader getImageRetriever() {
        return imageRetriever;
    }

    /**
     * Gets the size of the ScaledView component.
     *
     * @return the scaledSize property of the ScaledView
     */
    @Override
    public Size getScaledSize() {
        return scaledSize;
    }

    public int getZoomedHeight() {
        // Scaled size times the render zoom, e.g. 1152 × 2 = 2304. RenderTask uses it as the
        // bitmap size.
        return (int)(getScaledSize().getHeight() * zoomLevel);
    }

    public int getZoomedWidth() {
        return (int)(getScaledSize().getWidth() * zoomLevel);
    }

    @Override
    public int getScaledHeight() {
        return (int) getScaledSize().getHeight();
    }

    @Override
    public int getScaledWidth() {
        return (int) getScaledSize().getWidth();
    }

    public ContentType getmType() {
        return contentType;
    }

    public String getAssetSource() {
        return assetSource;
    }

    public boolean isVector() {
        return vectorPage;
    }

    /**
     * Gets the image rendered in this PageImageView as a Bitmap object.
     *
     * @return the image Bitmap object.
     */
    public Bitmap getImage() {
        return image;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Defines if the source of the image have changed.
     *
     * @param val true if the source has been changed.
     */
    public void setSourceChanged(boolean val) {
        sourceChanged = val;
    }

	private void startDecode() {
		if(page!=null) {
			// Decodes the page raster at the page's own size off the main thread. onPostExecute
			// runs on the main thread and shows it as the background.
			new AsyncTask() {
                @Override
                protected Bitmap doInBackground(Object[] params) {
                    return decodeRaster((Void[]) params);
                }

                @Override
				protected void onPostExecute(Object result) {
					onDecoded((Bitmap)result);
				};
				
				protected Bitmap decodeRaster(Void... params) {
					final int scaledWidth = (int)page.getWidth();
					final int scaledHeight = (int)page.getHeight();
					Bitmap bitmap = imageRetriever.load(page.getPath(), ContentType.RASTER, scaledWidth, scaledHeight, false, true);
					return bitmap;
				}
				
				protected void onDecoded(Bitmap bitmap) {
					renderedImage = bitmap;
					showRendered();
				}
				
			}.execute(new Void[0]);
		}
	}
	
    /**
     * Renders a portion of the image with this ScaledView.
     *
     * @param portion a rectangle representing the portion to render, in coordinate
     *                of the external container.
     * @param scale   the scale at which the image must be rendered
     */
    @Override
    public void renderRegion(Rect portion, float scale) {
		doRender(portion, scale, null);
    }

    /**
     * Resets the image.
     */
    @Override
	public void resetImage() {
		clearImage();
	}

    /**
     * @param portion  Renders a portion of the image with this ScaledView.
     * @param scale    the scale at which the image must be rendered
     * @param callback image render callback Called when the image render is complete
     */
    public void renderIfNeeded(Rect portion, float scale, AnimationEndCallback callback) {
        // Skips the render when an image exists, the source is unchanged and the scale matches.
        // doRender then applies its own check.
        if (image == null || sourceChanged || zoomLevel != scale) {
            doRender(portion, scale, callback);
        }
    }

    /**
     * Gets the portion of the image to be rendered.
     *
     * @return a Rect corresponding to portion.
     */
    protected Rect getRenderPortion() {
        return renderPortion;
    }

    private boolean hasRenderPortion() {
        return renderPortion != null;
    }

    private boolean zoomChanged(float scale) {
        return scale != zoomLevel;
    }

    private boolean portionChanged(Rect portion) {
        return zoomLevel > 1 && (renderPortion == null || !renderPortion.equals(portion));
    }

    /**
     * @param portion  Renders a portion of the image with this ScaledView.
     * @param scale    the scale at which the image must be rendered
     * @param callback image render callback Called when the image render is complete
     */
    private void doRender(Rect portion, float scale, AnimationEndCallback callback) {
        // Renders only when there is no portion yet, the scale changed, or, when zoomed in, the
        // portion differs. At scale 1, a portion change alone does not re-render. portionChanged
        // reads the previous zoom level, because zoomLevel is updated only below.
        if (!hasRenderPortion() || zoomChanged(scale) || portionChanged(portion)) {
			// Only one renderTask reference is kept, so the previous task is cancelled before it
			// is replaced.
			cancelRender();
			zoomLevel = scale;
			renderPortion = portion;
			startRender(portion, callback);
		}
	}

    /**
     * Starts a render queue task to render
     * a region of the image.
     *
     * @param portion the portion of the image to be rendered
     * @param callback image render callback Called when the image render is complete
     */
    protected void startRender(Rect portion, final AnimationEndCallback callback) {
        // RenderTask reads size, zoom and source from this view at construction, so zoomLevel and
        // renderPortion must already be set.
        renderTask = new RenderTask(this, portion, new RenderTask.RenderCallback() {
            @Override
            public void onRendered(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    setSourceChanged(false);
                    PageImageView.this.setImageBitmap(bitmap);
                } else if (ReaderApplication.getInstance().isOnline()) setBackgroundColor(Color.argb(180, 180, 180, 180));

                if (null != callback) {
                    callback.onAnimationEnd();
                }
            }
        });
		renderQueue.post(renderTask);
	}
	
	protected void cancelRender() {
		if (renderTask != null) renderTask.cancel();
	}

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        image = bm;
    }

    /**
     * Removes the image from this ImageView.
     * If a bitmap currently exists, it is released.
     */
    @Override
    public void clearImage() {
        // Order matters. Cancel first so no queued task runs. Clear the portion so the next
        // doRender always renders. Show the raster background, detach the drawable, and only then
        // recycle the bitmap the view was drawing.
        cancelRender();
        renderPortion = null;
        showRendered();
        setImageDrawable(null);
        if (image != null && !image.isRecycled()) image.recycle();
        image = null;
    }

	private void showRendered() {
	   	ViewUtils.setBackground(this,
                new BitmapDrawable(getContext().getResources(), renderedImage));
	}

	/**
	 * Both bitmaps keep their references after recycling. The isRecycled checks in clearImage and
	 * onRendered guard later use.
	 */
	public void recycleBitmaps() {
		if(image != null && !image.isRecycled()) {
			image.recycle();
		}
		
		if(renderedImage != null && !renderedImage.isRecycled()) {
			renderedImage.recycle();
		} 
	}
}
