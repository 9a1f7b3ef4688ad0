package com.ralsavia.reader.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavia.content.ContentUnpacker;
import com.ralsavia.pdf.TextExtractionCallback;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.AbstractReaderActivity;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.model.ReaderConfig;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.MessageDialog;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.util.cache.StreamConsumer;
import com.ralsavia.reader.util.image.BitmapLoader;

import java.io.InputStream;

/**
 * Base fragment for implementing text selection operation on a PDF page. To implement the contextMenu operation extend this 
 * base fragment.
 * This fragment overlays a View on top of the reader view. 
 * When the user drags a single finger on this view a selection rectangle is drawn, and releasing it starts the selection operation.
 */

public abstract class BaseSelectionFragment extends Fragment {
    
    /**
     * Callback for async operation
     */
    public interface ExtractionCallback {
        /**
         * Called by the subclass when it has finished with an extraction result. The base class
         * re-enables touch only at this point.
         */
        void onComplete();
    }
    
    /**
     * Custom view displayed on top of the reader showing selection and handling touch events
     * in order to draw the selection rectangle
     */
    public class SelectionView extends View {
        
        /** Reference to the context */
        Context appContext;
        
        /** Bitmap drawn behind the selection rectangle */
        private Bitmap selectionBitmap;

        /** Selection rectangle */
        private Rect selectionRect;

        /** Paint object to draw selection bitmap */
        private Paint bitmapPaint;
        
        /** X-coord of starting point */
        private float anchorX;      
        
        /** Y-coord of starting point */
        private float anchorY;

        /**
         * The anchor starts at the origin and the rect starts empty. The bitmap is created only
         * once the view gets a size, in onSizeChanged.
         */
        public SelectionView(Context applicationContext) {
            super(applicationContext);

            appContext = applicationContext;
            selectionRect = new Rect();

            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            anchorX = 0.0f;
            anchorY = 0.0f;
        }
        
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            // we need to create our highlight bitmap
            // whenever we change size. We pass our exact w and h
            // along with a bitmap config. Note that ARGB_8888 has
            // a high resolution (256 alpha steps for each component)
            // but uses 4 bytes per pixel, so we need to be careful

            selectionBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            
            super.onDraw(canvas);

            // When overlayVisible is false, neither the bitmap nor the outline is drawn, but touch
            // handling still runs.
            if (overlayVisible) {
                // selectionBitmap stays null until the first onSizeChanged, so drawing relies on
                // the view having been laid out.
                canvas.drawBitmap(selectionBitmap, 0, 0, bitmapPaint);
                canvas.drawRect(selectionRect, outlinePaint);
            }
        }
        
        /**
         * Collapses the rect to the touch point, so a tap with no movement leaves a zero-size
         * rect.
         */
        private void setAnchor(float px, float py) {
            anchorX = px;
            anchorY = py;
            
            selectionRect.set((int) px, (int) py, (int) px, (int) py);
        }
        
        /**
         * Each edge moves only on its own side of the anchor. For example, with the anchor at
         * (100,100), a move to (60,140) sets left to 60 and bottom to 140, while top and right
         * stay at 100.
         */
        private void extendRect(float px, float py) {
            if (px < anchorX) {
                selectionRect.left = (int) px;
            } else {
                selectionRect.right = (int) px;
            }
            
            if (py < anchorY) {
                selectionRect.top = (int) py;
            } else {
                selectionRect.bottom = (int) py;
            }
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            
            // read the current event position
            float pX = event.getX();
            // These coordinates are in this view's space, the same space as selectionRect.
            float pY = event.getY();
            
            // react based on the event type
            if (event.getPointerCount() > 1) {
                // if a touch begins with only one finger
                // and then another finger is added,
                // the user is trying to pinch or zoom
                // so we abort the selection
                selecting = false;
            } else {
                // otherwise we act based on the event type
                
                if (touchEnabled) {
                                    
                    // Only single-pointer events reach this switch, because multi-touch was
                    // filtered out above.
                    switch (event.getAction()) {
                        
                    case MotionEvent.ACTION_DOWN:
                        selecting = true;
                        setAnchor(pX, pY);
                        invalidate();
                        break;
                        
                    case MotionEvent.ACTION_MOVE:
                        if (selecting) {
                            extendRect(pX, pY);
                            invalidate();
                        }
                        break;
                        
                    // touchEnabled stays false until the selection completes or aborts, so no
                    // second selection can start in between.
                    case MotionEvent.ACTION_UP:
                        if (selecting) {
                            touchEnabled = false;
                            startSelection();
                        }
                        
                        break;
                    // Cancel re-enables touch but leaves the selecting flag unchanged.
                    case MotionEvent.ACTION_CANCEL:
                        touchEnabled = true;
                        break;
                    default:
                        break;
                    }
                }
            }

            // Every event delivered to this view is consumed.
            return true;
        }
    }

    /** Paint object to draw selection rectangle */
    private Paint outlinePaint;
    private SelectionView selectionView;

    /** Flag indicating when a selection is started and active */
    private boolean selecting = false;
    
    /** Flag indicating whether the overlay is visible or not */
    protected boolean overlayVisible = true;

    /** Loader initialized with the activity resources and assets */
    protected BitmapLoader typefaceLoader;
    
    /**
     * Bound to the main looper and passed to the engine, so text extraction callbacks arrive on
     * the UI thread.
     */
    protected Handler handler;

    /** A reference to the view displayed by this fragment */
    private LinearLayout rootLayout;
    
    /** Reference to the context */
    private Context context;

    /** Reference to the current activity */
    protected AbstractReaderActivity activity;

    /**
     * Zero-based page index under the selection, i.e. the reader page number minus one. -1 means
     * no page has been resolved yet.
     */
    private int partIndex;
    /**
     * Index of that page within currentPart's own document.
     */
    private int partPageIndex;
    /**
     * partFirstPage and partPageCount cache currentPart's page range, so the part is looked up
     * again only when the page falls outside it.
     */
    private int partFirstPage;
    private int partPageCount;
    private IssuePart currentPart;
    /**
     * 25dp converted to pixels, subtracted from the page top when mapping the selection to page
     * coordinates.
     */
    private float topMargin;

    /** Flag indicating whether touch events can start a new selection */
    private boolean touchEnabled = true;
    
    /**
     * Entry point of the initialization process
     */
    @Override
    public void onAttach(Context myContext) {
        super.onAttach(myContext);
        
        // The host activity must be an AbstractReaderActivity, otherwise this cast throws
        // ClassCastException.
        activity = (AbstractReaderActivity) getActivity();
        this.context = activity;
        
        typefaceLoader = new BitmapLoader(activity.getResources(), activity.getAssets());
        
        handler = new Handler(getActivity().getMainLooper());

        partIndex = -1;
    }

    /**
     * Initialize the fragment layout and resources
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(AppResources.LayoutIds.highlight_layout, container, false);
        // Back hides the selection only while it is visible and the reader is zoomed above 1.
        // Otherwise it returns false so default back handling runs.
        rootLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((rootLayout.getVisibility() == View.VISIBLE) && activity.getReaderView().getZoom() > 1f) {
                        hideSelection();
                        handled = true;
                    }

                }

                return handled;
            }

        });

        EventBus.register(this);

        // determine the amount of pixels belonging to this offset
        topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics()); 

        // add selection view to the layout
        selectionView = new SelectionView(context);
        selectionView.setDrawingCacheEnabled(true);
        rootLayout.addView(selectionView);
        
        initPaint();

        return rootLayout;
    }
    
    private void initPaint() {
        // setup Paint object for the outline of the rectangle highlight
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true); 
        outlinePaint.setDither(true);
        outlinePaint.setColor(Color.DKGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.BEVEL);
        // Dashes of 10px drawn, then 5px gaps.
        outlinePaint.setPathEffect(new DashPathEffect( new float[] {10.0f, 5.0f }, 0f));
        outlinePaint.setStrokeCap(Paint.Cap.SQUARE);
        outlinePaint.setStrokeWidth(1);   
    }
    
    /**
     * Build a layer drawable composed by two layers: a colored circle drawn behind the given <code>base</code> 
     * (typically a Bitmap), which is inset so that the circle shows around it. 
     * 
     * @param base the base Drawable to apply to the image. 
     * @param bgcolor background color of the circle.
     * @return the composed LayerDrawable
     */
    protected LayerDrawable buildHighlightDrawable(BitmapDrawable base, int bgcolor) {
        // The cast requires the resource to be a shape drawable.
        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(getContext(), AppResources.DrawableIds.circle_option_selector).mutate();
        // 102 of 255 gives about 40% opacity.
        shape.setAlpha(102);
        shape.setColor(bgcolor);
        
        Drawable[] backgroundLayers = new Drawable[] { shape, base };
        
        // On a density of 2.0 this is 8px of circle showing around the base image.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        
        LayerDrawable background = new LayerDrawable(backgroundLayers);
        // set the whole bg as inner
        background.setLayerInset(0, 0, 0, 0, 0);
        // inset only the inner image
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        
        return background;
    }
    
    /**
     * Hide the view containing the ContextMenu
     */
    public void hideSelection() {
        if (rootLayout != null) {
            // Falls back to the root layout when the layout has no inner container.
            View hl = rootLayout.findViewById(AppResources.ViewIds.highlight_llayout);
            if(hl==null) hl = rootLayout;
            
            hl.setVisibility(View.GONE);
            // Rebuilds the options menu so its items can follow the new visibility.
            activity.invalidateOptionsMenu();
        }        
    }
    
    /**
     * Show the view containing the ContextMenu
     */
    public void showSelection() {
        if (rootLayout != null) {
            View hl = rootLayout.findViewById(AppResources.ViewIds.highlight_llayout);
            if(hl==null) hl = rootLayout;
            
            hl.setVisibility(View.VISIBLE);
            activity.invalidateOptionsMenu();
        }
    }
    
    protected void startSelection() {

        PPIssue issue = activity.getIssue();
        
        // An issue with no parts just re-enables touch. No dialog is shown and the rect stays as
        // drawn.
        if (issue.getParts().size() > 0) {
            // The page is picked at the anchor's x and the reader's vertical centre, so only the
            // horizontal position decides the page.
            float selY = activity.getReaderView().getHeight() * 0.5f;

            // getPageAt is one-based here, which is why getPageBounds later receives partIndex +
            // 1.
            partIndex = activity.getReaderView().getPageAt(selectionView.anchorX, selY) - 1;
            // The cached part is reused while partIndex is in [partFirstPage, partFirstPage +
            // partPageCount - 1]. For example, first page 10 with count 4 covers 10 to 13.
            if (currentPart == null || partIndex < partFirstPage || partIndex > (partFirstPage + partPageCount - 1)) {
                currentPart = issue.getPartForPage(partIndex);
                partFirstPage = currentPart.getFirstPage();
                partPageCount = currentPart.getPageCount();
            }
            // For example, partIndex 12 in a part starting at 10 gives page 2 of that part's
            // document.
            partPageIndex = partIndex - currentPart.getFirstPage();

            Logger.debug("Checking status of pdfEngine and pdf document... ");
            
            if (!isPartDownloaded(currentPart)) {
                Logger.debug("Cannot begin selection, part not downloaded yet");

                abortSelection();
            } else {
                boolean canStart = canStartSelection();
                if (!canStart) {
                    // Loading starts asynchronously. The user sees the dialog and has to select
                    // again once the document is open.
                    loadPdfOnEngine();
                    abortSelection();
                } else {
                    extractAndSelect();
                }
            }
        } else {
            setTouchEnabled(true);
        }   
    }
    
    private void abortSelection() {
        showUnavailableDialog();
        clearSelectionRect();
        setTouchEnabled(true);
    }
    
    /**
     * Selection needs an unreleased engine whose current file is this part's remote URL.
     */
    private boolean canStartSelection() {
        boolean retval = false;
        
        ContentUnpacker engine = activity.getContentManager();
        
        if (engine.isReleased()) {
            Logger.debug("Cannot begin selection, pdf doc released.");
        } else if (!engine.isCurrentFile(currentPart.getRemoteUrl())) {
            Logger.debug("Cannot begin selection, on engine is set another file");
        } else {
            Logger.debug("Selection can be started. \n");
            
            retval = true;
        }
        
        return retval;
    }
    
    private void loadPdfOnEngine() {
        AbstractReaderActivity activity = getReaderActivity();
        PPIssue issue = activity.getIssue();
        if (issue == null) {
            Logger.error("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current issue null");
            return;
        }

        IssuePart part = issue.getPartForPage(partIndex);
        if (part == null || part.getRemoteUrl() == null) {
            Logger.error("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current part or remote url null");
            return;
        }

        currentPart = part;

        PageCache.getInstance().loadStreamAsync(currentPart.getRemoteUrl(), new StreamConsumer() {

            @Override
            public void onStreamReady(InputStream contentIn, String hash) {
                getReaderActivity().getContentManager().openDocument(contentIn, hash, true);
            }
            
        });
    }
    
    /**
     * Exceptions while building or showing the dialog are ignored, so abortSelection still clears
     * the rect and re-enables touch.
     */
    private void showUnavailableDialog() {
        try {
            new MessageDialog(context, 
                    null, context.getString(AppResources.StringResources.sp_operation_still_not_available_this_page), true, // the message
                    context.getString(AppResources.StringResources.sp_ok), null, null).show(); // the Ok button
        } catch (Exception ex) {}
    }
    
    /**
     * Unlike hide/showSelection there is no null check, so this is valid only after onCreateView.
     */
    public boolean isSelectionVisible() {
        View hl = rootLayout.findViewById(AppResources.ViewIds.highlight_llayout);
        if(hl==null) hl = rootLayout;
        
        return  hl.getVisibility() == View.VISIBLE;
    }

    protected AbstractReaderActivity getReaderActivity() {
        return activity;
    }
    
    /**
     * Extract selection rectangle, setup mapping rect and 
     * invoke results display
     */
    protected void extractAndSelect() {

        Runnable extractionRun = new Runnable() {

            @Override
            public void run() {
                final RectF extractedRect = computeSelectionRect();

                // A rect whose bottom or right is exactly 0 is treated as a failed extraction, the
                // same as null.
                if (extractedRect != null && extractedRect.bottom != 0 && extractedRect.right != 0) {
                    Logger.debug("Extracted rect valid. Calling onExtractionRectF...");
                    // Touch stays disabled until the subclass invokes onComplete on this callback.
                    onExtractionResult(selectionView.selectionRect, extractedRect, new ExtractionCallback() {

                        @Override
                        public void onComplete() {
                            setTouchEnabled(true);
                        }

                    });
                } else {
                    Logger.debug("Problem in extracted rect. Reset and require engine to set the pdf.");
                    loadPdfOnEngine();
                    abortSelection();
                }
            }

        };

        Thread extractionThread = new Thread(extractionRun);
        extractionThread.run();
    }

    /**
     * Compute the selection rectangle mapping it on the current reader view
     * @return the selection rectangle in page coordinates, or null if it could not be computed
     */
    private RectF computeSelectionRect() {
        RectF extractedRect = null;
        try {
            ContentUnpacker engine = activity.getContentManager();
            if (!engine.isReleased()) {
                Logger.debug("Extracting selection rect from pdf");

                // pageRect is in the part document's page units. targetRect is the on-screen
                // bounds of the one-based reader page.
                RectF pageRect = engine.getPageRect(partPageIndex);
                RectF targetRect = activity.getReaderView().getPageBounds(partIndex + 1);

                float ex = targetRect.left;
                // The vertical origin is shifted up by topMargin.
                float ey = targetRect.top - topMargin;
                // Screen pixels per page unit. For example, a 1000px-wide target over a 500-unit
                // page gives sx = 2, so a view x of 300 with target left 100 maps to page x 100.
                float sx = (float) (targetRect.width() / pageRect.width());
                float sy = (float) (targetRect.height() / pageRect.height());

                float pLeft =  (selectionView.selectionRect.left - ex) / sx;
                float pTop = (selectionView.selectionRect.top - ey) / sy;
                float pRight =  (selectionView.selectionRect.right - ex) / sx;
                float pBottom = (selectionView.selectionRect.bottom - ey) / sy;

                extractedRect =  new RectF(pLeft, pTop, pRight, pBottom);
            }

        } catch (Exception e) {
            // Any exception here yields null, which makes the caller reload the document and
            // abort.
            Logger.warning("Error extracting selection rect. " + e.getMessage());
            extractedRect = null;
        }

        Logger.debug("Extracted RectF: " + extractedRect);

        return extractedRect;
    }
    
    protected void clearSelectionRect() {
        // Resets the rect to (0,0,0,0) and redraws.
        selectionView.selectionRect.setEmpty();
        selectionView.invalidate();     
    }
    
    protected void requestText(RectF rect, TextExtractionCallback callback) {
        AbstractReaderActivity activity = (AbstractReaderActivity) getReaderActivity();
        ContentUnpacker engine = activity.getContentManager();
        
        // Both text requests use partPageIndex from the last startSelection. requestTextForPage
        // also delivers its callback through the main-thread handler.
        engine.extractText(partPageIndex, rect, false, callback);
    }
    
    protected void requestTextForPage(RectF rect, TextExtractionCallback callback) {
        AbstractReaderActivity activity = (AbstractReaderActivity) getReaderActivity();
        ContentUnpacker engine = activity.getContentManager();
        
        engine.extractTextWithHandler(partPageIndex, rect, false, handler, callback);
    }
    
    /**
     * Package-private, so subclasses must be in this package. Implementations must call
     * callback.onComplete, or touch stays disabled.
     */
    abstract void onExtractionResult(Rect sRect, RectF eRect, ExtractionCallback callback);

    protected int getPartIndex() {
        return partIndex;
    }
    
    protected boolean isPartDownloaded(IssuePart part) {
        // A part counts as downloaded as soon as its cache file exists.
        return PageCache.getInstance().getPartFile(part.getRemoteUrl()).exists();
    }
    
    /**
     * Assigned by BaseSelectionFragmentMembersInjector, which is why it is package-private.
     */
    ReaderConfig readerModel;
    
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    
}
