package com.ralsavia.reader.view.folio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.listener.FolioManagers;
import com.ralsavia.reader.chrome.GestureTouchListener;
import com.ralsavia.reader.chrome.ZoomAwareScaleDetector;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.ContentStatus;
import com.ralsavia.reader.model.folio.ArticleMetadata;
import com.ralsavia.reader.model.folio.AssetDescriptor;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.util.FontLoader;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.folio.overlay.OverlayContainer;
import com.ralsavia.reader.view.folio.overlay.OverlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a vertical stack of panels (ContentAssets) of a folio,
 * with separate layers for the panels, the overlays and the diagnostics.
 */
public class ContentStackView
            extends    FrameLayout
            implements OverlayListener, OverlayContainer
{
   /** The data which describes the contents of this stack view. */
   private ContentStackData      stackData;

   /** The ProgressBar shown in the loading panel. */
   private ProgressBar           loadingProgressBar;

   /** Helper to set the ProgressBar color. */
   private final FontLoader progressTinter = new FontLoader();

   /** Container sized to the whole stack. */
   private RelativeLayout        contentsCanvas;

   /** Container layout for all panel instances. */
   private RelativeLayout        assetsCanvas;

   /** Container layout for Overlay instances. */
   private OverlaysLayout        overlaysCanvas;

   /** Container layout for diagnostics instances. */
   private RelativeLayout        diagnosticsCanvas;

   /** Passed on to the image panels and the overlays. */
   private BitmapLruCache        folioView;

   /** The vertical scroll view hosting this stack. */
   private StackVertScrollView   vertScrollView;

   /** Touch listener set on the loading panel. */
   private GestureTouchListener  touchListener;

   /** Provides the gesture and scale detectors. */
   private FolioManagers         gestureHost;

   /**
    * Scale mapping the dimensions of the stack data to the current screen.
    */
   private float                 pageScale         = 1.0f;

   /**
    * 'Zoom' level applied on top of the page scale, 1.0 for no zoom.
    */
   private float                 zoomLevel         = 1.0f;

   /** The horizontal scroll view hosting this stack. */
   private StackHorScrollView    horScrollView;

   /** The computed (max) width of the panels. */
   private int                   stackWidth        = 0;

   /** The computed (summed) height of the panels. */
   private int                   stackHeight       = 0;

   /** Set to true while rendering of the panels is suspended. */
   private boolean               frozen            = false;

   /** Loading panel, hidden once the stack is loaded. */
   private RelativeLayout        contentContainer;

   /** The pager hosting this stack. */
   private PPFolioViewPager      folioPager;

   /** Current rendering mode of this stack. */
   public PPIssueFolioData.ContentVisibility renderingMode = PPIssueFolioData.ContentVisibility.None;

   public ContentStackView(Context context) {
      super(context);
      this.initViews();
   }

   public ContentStackView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   public ContentStackView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initViews();
   }

   /**
    * During inflation the children are added after the constructor runs, so these lookups can
    * yield null here. attach() repeats them once the layout is populated.
    */
   private void initViews() {
      // ViewGroups skip their own drawing by default. Clearing this flag lets this view draw.
      this.setWillNotDraw(false);

      // set the various containers
      contentsCanvas    = (RelativeLayout) findViewById(AppResources.ViewIds.folio_contents_canvas);
      assetsCanvas      = (RelativeLayout) findViewById(AppResources.ViewIds.folio_assets_canvas);
      overlaysCanvas    = (OverlaysLayout) findViewById(AppResources.ViewIds.folio_overlays_canvas);
      diagnosticsCanvas = (RelativeLayout) findViewById(AppResources.ViewIds.folio_diagnostics_canvas);
   }

   public boolean isLandscape() {
      return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
   }

   @Override
   protected void onAttachedToWindow() {
      // Requires attach() to have run first, since stackData is dereferenced here. The listener is
      // removed again in onDetachedFromWindow.
      this.stackData.addListener(this);
      super.onAttachedToWindow();
   }

   @Override
   protected void onDetachedFromWindow() {
      this.stackData.removeListener(this);
      super.onDetachedFromWindow();
   }

   /* POINTS: Overlay listener */
   /**
    * Handle updates to status and DownloadProgress.
    */
   @Override
   public void onChanged(String propertyName) {
      // Any other property name is ignored.
      switch (propertyName) {
         case "Status":           this.updateStatus();           break;
         case "DownloadProgress": this.updateDownloadProgress(); break;
      }
   }

   private void updateStatus() {
      ContentStatus.State status = this.stackData.getStatus();
      // Only LOADED is acted on. Every other state leaves the loading panel as it is.
      switch (status) {

         case LOADED:
            // applyRenderingMode is called directly rather than setRenderingMode, so the relayout
            // happens even though the mode is unchanged.
            this.contentContainer.setVisibility(View.GONE);

            // force the renderer to kick in
            this.applyRenderingMode(this.renderingMode, this.isLandscape());
            break;
      }
   }

   private void updateDownloadProgress() {
      // Posted so the ProgressBar is only touched on the UI thread, whichever thread raised the
      // change.
      this.post(new Runnable() {
         @Override
         public void run() {
            int progress = ContentStackView.this.stackData.getProgress();
            // 0 is treated as not started yet. Any other value is shown as a percentage out of
            // 100.
            if (progress == 0)
               // show indeterminate progress
               ContentStackView.this.loadingProgressBar.setIndeterminate(true);
            else {
               // show determinate progress
               ContentStackView.this.loadingProgressBar.setIndeterminate(false);
               ContentStackView.this.loadingProgressBar.setMax(100);
               ContentStackView.this.loadingProgressBar.setProgress(progress);
            }
         }
      });
   }

   public void setRenderingMode(PPIssueFolioData.ContentVisibility mode, boolean isLandscape) {
      // Nothing happens when both the mode and the orientation match. The orientation is compared
      // with the current configuration, not with the last one applied.
      if (this.renderingMode != mode || this.isLandscape() != isLandscape)
         this.applyRenderingMode(mode, isLandscape);
   }

   /**
    * Applies the rendering mode to the stack data, relayouts the panels and updates the overlays.
    */
   private void applyRenderingMode(PPIssueFolioData.ContentVisibility mode, boolean isLandscape) {
      // The old mode is captured before the field changes so isRenderingModeChanged can compare it
      // with the new one. Panels are only re-rendered during the relayout when the view type or
      // the visibility group differs.
      PPIssueFolioData.ContentVisibility oldMode = this.renderingMode;
      this.renderingMode = mode;

      // update the visibility
      this.stackData.applyVisibility(this.renderingMode, isLandscape);

      // viewport before the relayout
      Rect viewport = this.getVisibleBounds();

      // relayout all the panels as appropriate
      this.layoutStack(isLandscape, this.isRenderingModeChanged(oldMode));

      // update all the overlays as appropriate
      this.updateOverlays(viewport, isLandscape);
   }

   /**
    * Resets the zoom level, relayouts all the panels and resets the rendering mode.
    */
   public void resetLayout(boolean isLandscape) {
      // initialize the zoom level
      this.zoomLevel = 1.0f;

      // clear all existing renditions from the panels
      this.pauseAllPages();

      // relayout all the panels as appropriate
      this.layoutStack(this.isLandscape(), false);

      // update all the overlays as appropriate
      this.updateOverlays(this.getVisibleBounds(), this.isLandscape());

      // refresh all the panels as appropriate
      this.refreshVisiblePages();

      // This runs after the relayout, which passed refresh=false because refreshVisiblePages
      // follows it. If the mode is already ContentInvisible in this orientation, this call does
      // nothing.
      this.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentInvisible, isLandscape);
   }

   /**
    * Set the size and position of the panels of the current orientation.
    */
   private void layoutStack(boolean isLandscape, boolean refresh) {
      // Does nothing until attach() has supplied the stack data.
      if (this.stackData != null) {
         // establish the rectangle delineating the screen boundaries
         Rect viewport = getVisibleBounds();
         // Both totals are recomputed from scratch on every layout.
         this.stackWidth = 0;
         this.stackHeight = 0;

         // the panels are placed one below the other
         List<ScaledView> views = this.collectPages(this.isLandscape());
         // Panels stack top to bottom in asset order, each placed at the running height. Example:
         // three 768x1024 panels at zoom 1 get top margins 0, 1024 and 2048, giving a 768x3072
         // stack.
         for (int i = 0; i < views.size(); i++) {
            ScaledView view = views.get(i);
            Size size = this.placeView(view, stackHeight);

            // refresh the rendering of the panel when requested
            if (refresh)
               this.updatePageVisibility(view, viewport, zoomLevel);

            // The width is the widest panel and the height is the sum, matching the stacking.
            stackWidth = (int) Math.max(stackWidth, size.getWidth());
            stackHeight += size.getHeight();
         }
         // The contents canvas spans the whole stack so the scroll views can move over all of it.
         contentsCanvas.setLayoutParams(new FrameLayout.LayoutParams(stackWidth, stackHeight));

         this.setupScrollViews(isLandscape);
      }
   }

   /**
    * Binds this view to its stack data and its hosting views.
    *
    * @param stackData          the ContentStackData to display.
    * @param localizedPageScale the scale used when the stack matches the folio dimensions.
    * @param folioPager         the pager hosting this stack.
    * @param contentContainer   the loading panel.
    * @param isLandscape        true if the orientation is currently landscape.
    */
   public void attach(ContentStackData stackData,
                      float localizedPageScale, BitmapLruCache folioView, PPFolioViewPager folioPager,
                      RelativeLayout contentContainer, boolean isLandscape, StackHorScrollView horParent,
                      StackVertScrollView vertScrollView,
                      GestureTouchListener touchListener, FolioManagers gestureHost) {

      // Fields are assigned before any setup step, since the loading panel, the scale and the
      // scroll view sizing all read them.
      this.folioView        = folioView;
      this.folioPager       = folioPager;
      this.touchListener    = touchListener;
      this.gestureHost      = gestureHost;

      this.stackData        = stackData;
      this.contentContainer = contentContainer;
      this.vertScrollView   = vertScrollView;
      // The steps below run in a fixed order. setupScale must precede setupScrollViews, which
      // sizes from pageScale, and the rendering mode comes last because it reads the scroll
      // positions. As renderingMode starts at None, the first attach always applies
      // ContentInvisible.
      this.horScrollView    = horParent;

      // ensure that the containers are initialized
      initViews();

      // bind the loading panel
      this.setupLoadingPanel();

      // determine the page scale
      this.setupScale(localizedPageScale);

      // size the scroll view
      this.setupScrollViews(isLandscape);

      // set the initial rendering mode
      this.setRenderingMode(PPIssueFolioData.ContentVisibility.ContentInvisible, isLandscape);
   }

   /**
    * Sets up the loading panel.
    */
   private void setupLoadingPanel() {
      this.contentContainer.setOnTouchListener(touchListener);
      this.contentContainer.setOnClickListener(null);

      // customize the ProgressBar color as defined in the app config
      this.loadingProgressBar = (ProgressBar) contentContainer.findViewById(AppResources.ViewIds.stack_loading_panel_progress_bar);
      // Falls back to white when the app config has no css-basic-color entry.
      int progressColor = AppConfig.getInstance().getInt("css-basic-color", Color.WHITE);
      this.progressTinter.tintProgress(getResources(), progressColor, this.loadingProgressBar);

      // get the status of the stack data
      ContentStatus.State status = this.stackData.getStatus();
      TextView title   = (TextView) contentContainer.findViewById(AppResources.ViewIds.stack_loading_panel_title);
      TextView kicker  = (TextView) contentContainer.findViewById(AppResources.ViewIds.stack_loading_panel_kicker);

      // Any other state leaves the panel untouched.
      switch (status) {
         case NEEDSLOADING:
         case LOADING:
            // initialize the title and kicker elements with the matching region data
            List<ArticleMetadata> metadataList = this.stackData.getRegions();
            // Only the first region supplies the title and kicker. A null or empty list leaves
            // both views as they are.
            if (metadataList != null && !metadataList.isEmpty()) {
               ArticleMetadata metadata = metadataList.get(0);
               title.setText(metadata.getTitle());
               kicker.setText(metadata.getKicker());
            }
            break;
         // A stack that is already loaded at attach time never shows the panel.
         case LOADED:
            // hide the loading container
            this.contentContainer.setVisibility(View.GONE);
            break;
      }
   }

   /**
    * Uses the given scale if the stack has the folio's dimensions, otherwise computes one for the stack.
    */
   private void setupScale(float scaleRatio) {
      int wide = stackData.getWideDimension();
      int narrow = stackData.getNarrowDimension();

      PPIssueFolioData folioData = stackData.getFolioData();
      int maxDimension = folioData.getMaxDimension();
      int minDimension = folioData.getMinDimension();

      // Both dimensions must match exactly for the folio-wide scale to be reused. A stack of any
      // other size gets its own scale for the current orientation.
      if (wide == maxDimension && narrow == minDimension) {
         pageScale = scaleRatio;
      }
      else {
         pageScale = FolioXmlUtils.getScale(folioPager.getContext(), isLandscape(), wide, narrow);
      }
   }

   /**
    * Sizes the vertical scroll view to the page size, capped at the screen size.
    *
    * @param isLandscape true if the orientation is landscape.
    */
   private void setupScrollViews(boolean isLandscape) {
      // The scroll view is as large as the page, capped at the screen. Example: a 600-pixel-wide
      // page on an 800-pixel screen gives a 600-pixel-wide scroll view.
      Size size = this.computeScrollViewSize(isLandscape);
      int right  = (int) size.getWidth();
      int bottom = (int) size.getHeight();

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(right, bottom);
      this.vertScrollView.setLayoutParams(params);
   }

   private Size computeScrollViewSize(boolean isLandscape) {
      // use the application metrics
      DisplayMetrics metrics = ReaderApplication.getInstance().getScreenMetrics();
      int screenHeight = metrics.heightPixels;
      int screenWidth  = metrics.widthPixels;

      int stackHeight = getPageDimension(isLandscape);
      int stackWidth  = getScaledPageDimension(isLandscape);

      // right holds the capped height and bottom holds the capped width. The returned Size takes
      // the width first.
      int right  = (stackHeight <= screenHeight) ? stackHeight : screenHeight;
      int bottom = (stackWidth <= screenWidth)   ? stackWidth  : screenWidth;

      return new Size(bottom, right);
   }

   /* POINTS: Event Dispatching */
   /**
    * Dispatches the event to the children, the scale detector and the gesture detector.
    * A single-pointer down event goes to all of them; any other event goes to
    * the scale detector first, then the children, then the gesture detector,
    * stopping at the first that consumes it.
    *
    * @return true if the event was consumed.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean dispatch = false;

      // do nothing if the detectors are not available
      if (this.gestureHost != null) {
         // A lone ACTION_DOWN reaches every consumer so that each detector sees the start of the
         // gesture. Extra fingers arrive as ACTION_POINTER_DOWN and take the prioritised path.
         boolean singleTouchEvent = event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1;

         if (singleTouchEvent) {
            dispatch = this.dispatchGestureEvent(event);
         } else {
            // dispatch the event to the scale detector
            dispatch = this.dispatchScaleEvent(event);

            // While a pinch is in progress, neither the children nor the gesture detector see the
            // event.
            if (!dispatch) {
               // dispatch the event to the children
               dispatch = this.dispatchToChildren(event);

               if (!dispatch) {
                  // fall-through to the gesture detector
                  dispatch = this.dispatchDetectorEvent(event);
               }
            }
         }
      }

      // Stays false when there is no gesture host, and the children receive nothing in that case
      // either.
      return dispatch;
   }

   /**
    * Sends the event to all the components.
    *
    * @return true if any component consumes the event.
    */
   private boolean dispatchGestureEvent(MotionEvent event) {
      // All three are evaluated before combining, so none is skipped by short-circuiting and each
      // sees the down event.
      boolean dispatch = this.dispatchToChildren(event);
      boolean scale    = this.dispatchScaleEvent(event);
      boolean manager  = this.dispatchDetectorEvent(event);

      return dispatch || scale || manager;
   }

   private boolean dispatchToChildren(MotionEvent event) {
      boolean dispatch;

      dispatch = super.dispatchTouchEvent(event);
      return dispatch;
   }

   /**
    * @return true if a scale gesture is in progress.
    */
   private boolean dispatchScaleEvent(MotionEvent event) {
      ZoomAwareScaleDetector overlaysScale = this.gestureHost.getSecondaryManager();

      // always pass the event to the scale detector
      overlaysScale.onTouchEvent(event);

      // Reports whether a pinch is underway rather than what onTouchEvent returned.
      boolean dispatch = overlaysScale.isInProgress();
      return dispatch;
   }

   /**
    * @return true if the gesture detector consumes the event.
    */
   private boolean dispatchDetectorEvent(MotionEvent event) {
      boolean dispatch = this.gestureHost.getPrimaryManager().onTouchEvent(event);
      return dispatch;
   }

   /** True if the view type or the visibility group differs between the given mode and the current one. */
   private boolean isRenderingModeChanged(PPIssueFolioData.ContentVisibility mode) {
      // Example: going from ContentVisible to ContentActive changes neither value, since both are
      // CONTENT and visible. Going from ContentInvisible to ContentVisible switches THUMBNAIL to
      // CONTENT and counts as a change.
      boolean viewTypeChanged = viewTypeForMode(mode) != viewTypeForMode(renderingMode);
      boolean visibilityChanged = isVisibleMode(mode) != isVisibleMode(renderingMode);
      return viewTypeChanged || visibilityChanged;
   }

   /** True for the content modes and for the visible scrubber. */
   public static boolean isVisibleMode(PPIssueFolioData.ContentVisibility mode) {
      boolean visible;
      // ScrubberInvisible and None fall to the default and count as not visible.
      switch (mode) {
         case ContentActive:
         case ContentVisible:
         case ContentInvisible:
         case ScrubberVisible:
            visible = true;
            break;
         default:
            visible = false;
            break;
      }
      return visible;
   }

   /** The view type to render for the given mode, null for None. */
   public static PPIssueFolioData.ViewType viewTypeForMode(PPIssueFolioData.ContentVisibility mode) {
      PPIssueFolioData.ViewType viewType;
      // ContentActive and ContentVisible take the default and render CONTENT.
      switch (mode) {
         case ContentInvisible:
            viewType = PPIssueFolioData.ViewType.THUMBNAIL;
            break;
         case ScrubberVisible:
         case ScrubberInvisible:
            viewType = PPIssueFolioData.ViewType.SCRUBBER;
            break;
         case None:
            viewType = null;
            break;
         default:
            viewType = PPIssueFolioData.ViewType.CONTENT;
            break;
      }
      return viewType;
   }

   /**
    * Collects the panels of the given orientation, creating the ones that don't exist yet.
    *
    * @param isLandscape true if the orientation is currently landscape.
    */
   private List<ScaledView> collectPages(boolean isLandscape) {
      List<ScaledView> views = new ArrayList<>();

      // Returns an empty list when there is no data or there are no assets.
      if (this.stackData != null && this.stackData.getAssets() != null) {
         List<ContentAsset> assets = this.stackData.getAssets();
         for (int ix = 0; ix < assets.size(); ix++) {
            ContentAsset asset = assets.get(ix);

            // Only assets of the matching orientation are kept, in asset order, which is the
            // stacking order used by layoutStack.
            if (asset.isHorizontal() == isLandscape) {
               // retrieve the ScaledView corresponding to the ContentAsset
               ScaledView view = getOrCreatePage(asset);
               views.add(view);
            }

         }

      }
      return views;
   }

   /**
    * Sets the layout parameters of a panel and adds it to the assetsCanvas if not already there.
    *
    * @param    view    ChildView to be modified.
    * @param    index   top margin of the view.
    * @return           the width and height of the view.
    */
   private Size placeView(ScaledView view, int index) {
      Size size = view.getScaledSize();
      // The values are truncated toward zero. Example: 768x1024 at zoom 1.5 gives 1152x1536.
      int width   = (int) (size.getWidth() * zoomLevel);
      int height  = (int) (size.getHeight() * zoomLevel);

      RelativeLayout.LayoutParams params =
         new RelativeLayout.LayoutParams(
               width,
               height);

      // index is the running stack height in pixels, not a position in the list. leftMargin stays
      // 0, and getPageBounds reads it back.
      params.topMargin = index;
      view.setLayoutParams(params);

      // add the view unless one with the same tag is already attached
      if (assetsCanvas.findViewWithTag(((View) view).getTag()) == null)
         assetsCanvas.addView((View) view);

      // Returns the zoomed size so the caller's totals match the layout params.
      return new Size(width, height);
   }

   /**
    * Refresh the rendering of all the panels of the current orientation.
    */
   private void refreshVisiblePages() {
      if (this.stackData != null) {
         // access the visible boundaries
         Rect viewport = getVisibleBounds();

         // access the pages
         List<ScaledView> children = this.collectPages(this.isLandscape());

         // update the visibility of the contained panels
         for (int i = 0; i < children.size(); i++) {
            ScaledView child = children.get(i);
            this.updatePageVisibility(child, viewport, zoomLevel);
         }
      }
   }

   /**
    * Renders the visible region of the page, or clears an image page that is out of the viewport.
    *
    * @param bounds the viewport
    * @param level the zoom factor to use when viewing the page.
    */
   private void updatePageVisibility(ScaledView page, Rect bounds, float level) {
      Rect pageBounds = getPageBounds(page, level);

      // Pages that have no size or no layout params yet are skipped.
      if (pageBounds != null) {
         // Only image pages release their content when out of view. Web pages keep theirs.
         if (Rect.intersects(bounds, pageBounds)) {
             // compute the intersection in terms of the content, not the whole long rectangle
             Rect contentFrame = intersectionWithin(pageBounds, bounds);
             page.renderRegion(contentFrame, level);
         }
         // otherwise clear the content of the panel
         else if (page instanceof PageImageView)
            page.clearImage();
      }
   }

   /**
    * Reconstruct the bounds of the page at the specified zoom level, or null if unknown.
    */
   public static Rect getPageBounds(ScaledView page, float level) {
      Rect pageBounds = null;

      Size size = page.getScaledSize();
      if (size != null) {
          // The size is scaled by level here, while the origin comes from the layout params that
          // placeView computed at the zoom in effect then.
          int width = (int) (size.getWidth() * level);
          int height = (int) (size.getHeight() * level);

         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) page)
                  .getLayoutParams();

         if (params != null) {
            // Example: a 768x1024 page at level 2 with topMargin 2048 spans (0,2048)-(1536,4096).
            int x = params.leftMargin, y = params.topMargin;
            pageBounds = new Rect(x, y, x + width, y + height);
         }
      }

      return pageBounds;
   }

   /**
    * Computes the intersection of two rects relative to the first one.
    *
    * @param inner    the reference Rect
    * @param outer    the Rect to intersect with
    */
   private Rect intersectionWithin(Rect inner, Rect outer) {
      // The only caller checks Rect.intersects first. For disjoint rects the result would have a
      // negative width or height.
      int iLeft   = Math.max(inner.left, outer.left);
      int iTop    = Math.max(inner.top, outer.top);
      int iRight  = Math.min(inner.right, outer.right);
      int iBottom = Math.min(inner.bottom, outer.bottom);

      // Example: page (0,1024,768,2048) and viewport (0,900,768,1900) overlap in
      // (0,1024,768,1900). Relative to the page, that is (0,0,768,876).
      int left   = iLeft - inner.left;
      int top    = iTop - inner.top;
      int right  = iRight - inner.left;
      int bottom = iBottom - inner.top;

      Rect innerOverlap = new Rect(left, top, right, bottom);
      return innerOverlap;
   }

   /**
    * Returns the panel tagged with the asset's tag, creating it if not found.
    */
   private ScaledView getOrCreatePage(ContentAsset asset) {
      ScaledView page;
      Object tag = asset.getTag();

      // The lookup is by the asset's tag, so each asset needs a distinct tag to get its own panel.
      page = (ScaledView) assetsCanvas.findViewWithTag(tag);
      if (page == null) {
         // The new page is not attached here. placeView adds it to the assets canvas.
         page = createPage(asset, tag);
      }
      return page;
   }

   private ScaledView createPage(ContentAsset asset, Object tag) {
      ScaledView page;
      Context context = getContext();

      // asset suggests either a thumbnail or a WebView
      boolean isWebPage = isWebPage(asset);
      // Both page types receive pageScale, so setupScale must have run before the first layout.
      if (isWebPage)
         page = new FolioWebView(context, asset, pageScale);
      else {
         AssetDescriptor desc = asset.getThumbnail();
         page = new ZoomPageImageView(context, desc, asset, pageScale, this.folioView);
      }

      ((View)page).setTag(tag);
      // The tag is set before returning so later lookups find the page once it is attached.
      return page;
   }

   /**
    * Sees if this asset is web content.
    *
    * @param asset the ContentAsset to test
    * @return    true if the content rendition of the asset is web content
    */
   private boolean isWebPage(ContentAsset asset) {
      return asset.getContentType() == PPIssueFolioData.ContentType.WEB;
   }

   /** Signal each panel to clear its rendered image. */
   public void pauseAllPages() {
      for (int i = 0; i < assetsCanvas.getChildCount(); i++) {
         // Covers the children of both orientations. The cast assumes the assets canvas holds only
         // panels.
         ScaledView page = (ScaledView) assetsCanvas.getChildAt(i);
         page.clearImage();
      }
   }

   /* Overlay Manipulation*/
   /**
    * Shows the overlays of the stack data when content is visible, otherwise removes all overlays.
    *
    * @param    visibleBounds   the viewport.
    * @param    isLandscape     true if the orientation is landscape.
    */
   @SuppressLint("DefaultLocale")
   private void updateOverlays(Rect visibleBounds, boolean isLandscape) {
      // Throws if called before attach().
      Preconditions.checkNotNull(this.stackData);
      // Overlays exist only in ContentActive and ContentVisible. Every other mode removes them,
      // including ContentInvisible and both scrubber modes.
      boolean remove = !isContentVisible();

      if (remove)
         this.clearOverlays();
      else {
         List<OverlayData2> overlays = this.stackData.getOverlays();
         if (overlays != null) {
            // Existing overlays are not removed first. addOverlayIfAbsent keeps repeated calls
            // from duplicating them.
            for (int i = 0; i < overlays.size(); i++) {
               OverlayData2 overlayData = overlays.get(i);
               this.showOverlay(visibleBounds, isLandscape, overlayData);
            }
         }

         // always set the container visibilities
         overlaysCanvas.setVisibility(View.VISIBLE);
         diagnosticsCanvas.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Lays out a single overlay and adds it to the overlays container.
    */
   private void showOverlay(Rect visibleBounds,
                            boolean isLandscape,
                            OverlayData2 overlayData) {
      OverlayView overlay = overlayData.getOrCreateView(getContext(),
                                                       (OverlayContainer) this,
                                                        overlaysCanvas,
                                                        isLandscape,
                                                        pageScale,
                                                        folioView,
                                                        vertScrollView,
                                                        folioPager);

      // When no view is returned, nothing is shown for this overlay.
      if (overlay != null) {
         // compute the display frame
         Rect overlayFrame = overlayData.getScaledBounds(pageScale, zoomLevel, isLandscape());

         // overlays off screen are only visible, not active
         PPIssueFolioData.ContentVisibility mode = this.resolveRenderingMode(visibleBounds, overlayFrame);

         // apply the frame and then add into the viewgroup
         FolioXmlUtils.layoutOverlay(overlayFrame, overlay, zoomLevel, isLandscape, frozen);
         overlaysCanvas.addOverlayIfAbsent(overlay);

         // update the data with the computed mode
         overlayData.applyVisibility(mode, isLandscape);
      }
   }

   /**
    * Downgrades ContentActive to ContentVisible when the overlay is out of the viewport.
    *
    * @param visibleBounds rectangle of viewport relative to stack container
    * @param overlayFrame rectangle of the Overlay object relative to parent stack container
    * @return <code>ContentVisibility</code> to be applied in the overlay holder.
    */
   private PPIssueFolioData.ContentVisibility resolveRenderingMode(Rect visibleBounds, Rect overlayFrame) {
      PPIssueFolioData.ContentVisibility mode = renderingMode;
      // Only ContentActive is downgraded. Every other mode passes through, even off screen.
      if (mode == PPIssueFolioData.ContentVisibility.ContentActive)
         if (!Rect.intersects(overlayFrame, visibleBounds))
            mode = PPIssueFolioData.ContentVisibility.ContentVisible;
      return mode;
   }

   /** Query the rendering mode and test to see whether it supports the display of content. */
   public boolean isContentVisible() {
      boolean visible = false;
      // This is narrower than isVisibleMode, which also counts ContentInvisible and
      // ScrubberVisible.
      switch (renderingMode) {
         case ContentActive:
         case ContentVisible:
            visible = true;
      }

      return visible;
   }

   /**
    * Remove all Overlays and diagnostics and hide their containers.
    */
   private void clearOverlays() {
      overlaysCanvas.removeAllViews();
      diagnosticsCanvas.removeAllViews();

      overlaysCanvas.setVisibility(View.GONE);
      diagnosticsCanvas.setVisibility(View.GONE);
   }

   /* Scroll Control - UI -> Adapter*/
   /**
    * Refreshes the panels unless rendering is frozen.
    */
   public void refreshIfNotFrozen() {
      // Called for every horizontal scrollToOffset, so a frozen stack ignores those scrolls until
      // unfreeze().
      if (!frozen)
         this.refreshVisiblePages();
   }

   /**
    * Sets the rendering mode matching the given pager offset.
    *
    * @param offset the pager offset in pixels
    */
   public void scrollToPage(int offset) {
      DisplayMetrics metrics = ReaderApplication.getInstance().getScreenMetrics();
      // The pager offset is turned into a distance into the visible panel before the mode is
      // chosen.
      offset = this.computeScrollOffset(metrics, offset);

      // Only ContentInvisible or ContentVisible can result here, never ContentActive.
      PPIssueFolioData.ContentVisibility renderingMode = modeForOffset(offset);

      boolean isLandscape = this.isLandscape();
      setRenderingMode(renderingMode, isLandscape);
   }

   /**
    * Adjusts the offset by the margin of a panel narrower than the screen.
    */
   private int computeScrollOffset(DisplayMetrics metrics, int offset) {
      int screenWidth = metrics.widthPixels;
      int panelWidth = getScaledPageDimension(isLandscape());

      // A narrower panel is centred, so its margin is subtracted. Example: a 1280 screen and a
      // 1024 panel give a 128 margin, and offset 100 becomes 28. A wider or equal panel keeps the
      // offset.
      int newOffset = (panelWidth < screenWidth) ? ((screenWidth - panelWidth) / 2) - offset : offset;

      return newOffset;
   }

   /**
    * Retrieve the rendering mode matching this offset for the current zoom level.
    */
   private PPIssueFolioData.ContentVisibility modeForOffset(int newOffset) {
      PPIssueFolioData.ContentVisibility renderingMode = PPIssueFolioData.ContentVisibility.ContentInvisible;
      // The threshold grows with zoom: 8 pixels at zoom 1 and 16 at zoom 2. An offset exactly at
      // the threshold stays ContentInvisible.
      if (newOffset > 8.0f * this.zoomLevel)
         renderingMode = PPIssueFolioData.ContentVisibility.ContentVisible;
      return renderingMode;
   }

   /**
    * Refreshes the panels and the overlays after a scroll.
    */
   public void refreshAfterScroll() {
      this.refreshVisiblePages();

      // Overlays are checked against the new scroll position, which can downgrade active overlays
      // that left the viewport.
      this.updateOverlays(this.getVisibleBounds(), this.isLandscape());
   }

   /**
    * Suspends the rendering of the panels.
    */
   public void freeze() {
      this.frozen = true;

      // In-view pages are reset rather than rendered, and image pages out of view drop their
      // images. The frozen flag is also passed to overlay layout.
      this.unrenderPages();
   }

   /** Reset the rendering of all panels within this stack. */
   private void unrenderPages() {
      if (this.stackData != null) {
         // access the visible boundaries
         Rect viewport = getVisibleBounds();

         // access the pages
         List<ScaledView> children = this.collectPages(isLandscape());

         // update the render state of the contained panels
         for (int i = 0; i < children.size(); i++) {
            ScaledView child = children.get(i);
            updatePageRenderState(child, viewport, zoomLevel);
         }
      }
   }

   /**
    * Resets the image of a page in the viewport, or clears an image page that is out of the viewport.
    *
    * @param bounds   the viewport
    */
   private void updatePageRenderState(ScaledView page, Rect bounds, float level) {
      Rect pageBounds = getPageBounds(page, level);

      if (pageBounds != null) {
         // This uses the same viewport test as updatePageVisibility, but in-view pages are reset
         // instead of re-rendered.
         if (Rect.intersects(bounds, pageBounds))
               ((ScaledView) page).resetImage();
         else if (page instanceof PageImageView)
            page.clearImage();
      }
   }

   /** Set the zoom level of each of the panels, and relayout all of them. */
   public void setZoomLevel(float aZoomLevel) {
      // initialize the zoom level
      this.zoomLevel = aZoomLevel;
      // relayout the stack as appropriate
      this.layoutStack(isLandscape(), false);
      // update the overlays as appropriate
      this.updateOverlays(this.getVisibleBounds(), isLandscape());
   }

   /**
    * Resumes the rendering of the panels.
    */
   public void unfreeze() {
      this.frozen = false;

      // Renders the visible region again, since freeze() reset the in-view pages.
      this.refreshVisiblePages();
   }

   /* Utilities - Data -> UI */
   /**
    * Access the <code>ContentStackData</code> representation of this stack.
    */
   public ContentStackData getStackData() {
      return stackData;
   }

   /**
    * Determines the visible rectangle from the scroll positions and the screen size.
    *
    * @return    a rectangle representing the boundaries of the scrolling window.
    */
   public Rect getVisibleBounds() {
      DisplayMetrics metrics = ReaderApplication.getInstance().getScreenMetrics();
      int right = visibleWidth(metrics);
      int bottom = visibleHeight(metrics);

      // Example: a 960x1280 page on a 1080x1920 screen, scrolled to (0,2000), gives
      // (0,2000)-(960,3280).
      int y_sc_lower = vertScrollView.getScrollY();
      int x_sc_lower = horScrollView.getScrollX();

      return new Rect(x_sc_lower, y_sc_lower, x_sc_lower + right, y_sc_lower + bottom);
   }

   private int visibleWidth(DisplayMetrics metrics) {
      return visibleExtent(metrics, true);
   }

   private int visibleHeight(DisplayMetrics metrics) {
      return visibleExtent(metrics, false);
   }

   private int visibleExtent(DisplayMetrics metrics, boolean isWidth) {
      int screenExtent  = isWidth ? metrics.widthPixels : metrics.heightPixels;
      int offsetExtent  = isWidth ? getScaledPageDimension(isLandscape()) : getPageDimension(isLandscape());
      // The viewport never exceeds one page, even when the screen is larger.
      return (offsetExtent <= screenExtent) ? offsetExtent : screenExtent;
   }

   public float getZoomLevel() {
      return zoomLevel;
   }

   /** Access the current (sum) height of all panels in this stack. */
   public int getStackHeight() {
      return stackHeight;
   }

   /** Access the current (max) width of all panels in this stack. */
   public int getStackWidth() {
      return stackWidth;
   }

   /**
    * Compute the height of a page of the specified orientation
    * at the current zoom level.
    */
   public int getPageDimension(boolean isLandscape) {
      return this.localizePageDimension(isLandscape, false);
   }

   /**
    * Compute the width of a page of the specified orientation
    * at the current zoom level.
    */
   public int getScaledPageDimension(boolean isLandscape) {
      return this.localizePageDimension(isLandscape, true);
   }

   private int localizePageDimension(boolean isLandscape, boolean scaled) {
      // check for a child panel to inherit from
      int width = 0;
      // The first attached panel, if any, defines the size, so pages are treated as uniform.
      ScaledView page = (ScaledView) assetsCanvas.getChildAt(0);
      if (page != null) {
         // scaled selects the width, otherwise the height.
         width = scaled ? page.getScaledWidth() : page.getScaledHeight();
      } else {
         if (this.stackData != null) {
            // Without panels, landscape maps the width to the wide dimension and the height to the
            // narrow one, and portrait swaps them. Example: narrow 768, wide 1024 and pageScale
            // 1.25 in portrait give 960 by 1280.
            int dimension = isLandscape
                     ? scaled ? this.stackData.getWideDimension()   : this.stackData.getNarrowDimension()
                     : scaled ? this.stackData.getNarrowDimension() : this.stackData.getWideDimension();

            width = (int) (dimension * pageScale);
         }
      }

      // Zoom is applied last, so zoom 2 turns 960 by 1280 into 1920 by 2560. The result is 0 when
      // there is neither a panel nor stack data.
      return (int) (width * this.zoomLevel);
   }

   /** Translate a vertical scroll position into the nearest page index. */
   public int pageIndexAt(int panelScrollY) {
      int pageNum = 0;
      if (this.stackData != null && this.stackData.getAssets() != null) {
         int panelHeight = getPageDimension(isLandscape());
         // A zero height yields page 0 instead of dividing by zero.
         if (panelHeight > 0) {
            // Rounds to the nearest panel. Example: height 1000 and scroll 2600 give index 2 with
            // remainder 600, so page 3. Exactly half rounds down.
            int panelIndex = (panelScrollY / panelHeight);
            int remainderY = panelScrollY % panelHeight;
            if (remainderY > (panelHeight / 2))
               panelIndex++;
            pageNum = panelIndex;
         }
      }
      return pageNum;
   }

   /** Use the page num and the offset to compute to an offset to be sent to the StackVertScrollView. */
   public int scrollOffsetForPage(int pageNum, float offset) {
      int scrollY = 0;
      // This is the index of the last child, so any page beyond it scrolls to the bottom.
      int numOfPages = assetsCanvas.getChildCount() - 1;
      if (pageNum >= 0) {
         if (pageNum > numOfPages)
            scrollY = maxScroll(false);
         else if (this.stackData != null && this.stackData.getAssets() != null) {
            int panelHeight = getPageDimension(isLandscape());
            // Example: page 2 with offset 0.25 and height 1000 gives 2250. A negative page gives
            // 0.
            scrollY = (pageNum * panelHeight) + (int)(panelHeight * offset);
         }
      }
      return scrollY;
   }

   /**
    * Computes the maximum scroll position in the given direction.
    */
   public int maxScroll(boolean isHorizontal) {
      DisplayMetrics metrics = ReaderApplication.getInstance().getScreenMetrics();
      int stackSize   = isHorizontal ? this.stackWidth  : this.stackHeight;
      int screenSize  = isHorizontal ? visibleWidth(metrics) : visibleHeight(metrics);
      // Example: a stack height of 3072 with a visible height of 1280 allows scrolling to 1792.
      return stackSize - screenSize;
   }

   // ============================
   // POINTS: getter/setter
   // ============================

   /**
    * Provides read access to the renderingMode property.
    */
   public PPIssueFolioData.ContentVisibility getmRenderingMode() {
      return this.renderingMode;
   }

   /** Provides read access to the frozen property. */
   public boolean isFrozen() {
      return frozen;
   }
}
