/*
 * Slideshow overlay: a container placed from the page layout for the current orientation holds an
 * ImageSwitcher that cross-fades the current image, plus one tappable page view for each layout
 * entry. Tapping a page view logs an analytics event and asks the slideshow data to open that
 * page. The SlideshowListener callback loadBitmapAsync decodes an image off the main thread and
 * hands it to the switcher. Attach registers the listener, may open the current page after a
 * delay, and adds the container. Detach undoes this and recycles the bitmap being shown.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.adapter.ImageSwitcherFactory;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.SlideshowData;
import com.ralsavia.reader.model.folio.SlideshowData.SlideshowPageLayout;
import com.ralsavia.reader.model.folio.SlideshowListener;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PageImageView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScaledView;
import com.ralsavia.reader.view.folio.ScrollGateView;

public class SlideshowOverlayView extends OverlayView implements SlideshowListener {

  /**
   * Field initializers run after the super constructor, so viewHost and the context are already
   * set when the loader, container and switcher are built.
   */
  private final BitmapLoader bitmapLoader = new BitmapLoader(viewHost);

  private Bitmap currentBitmap;
  private final FrameLayout pageContainer = new FrameLayout(getContext());
  private final ImageSwitcher imageSwitcher = new ImageSwitcher(getContext());
  private final SlideshowData slideshowData;

  public SlideshowOverlayView(Context context,
                              OverlayContainer overlayContainer,
                              boolean interactive,
                              float pageScale,
                              FolioHost viewHost,
                              ScrollGateView folioView,
                              PPFolioViewPager viewPager,
                              SlideshowData slideshowData) {
    super(context, slideshowData, overlayContainer, pageScale, viewHost, folioView, viewPager, interactive);
    this.slideshowData = slideshowData;

    SlideshowPageLayout currentLayout = slideshowData.getPageLayout(interactive);
    // With no layout for this orientation, no container content is built and the overlay shows
    // nothing of its own.
    if (currentLayout != null) {
      // Layout units are scaled by pageScale and truncated to ints. For example, a width of 401 at
      // scale 0.5 gives 200 px.
      LayoutParams layoutParams = new LayoutParams(
        (int) (currentLayout.getWidth() * this.pageScale),
        (int) (currentLayout.getHeight() * this.pageScale));
      layoutParams.leftMargin = (int) (currentLayout.getLeft() * this.pageScale);
      layoutParams.topMargin = (int) (currentLayout.getTop() * this.pageScale);
      pageContainer.setLayoutParams(layoutParams);
      imageSwitcher.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
      imageSwitcher.setFactory(new ImageSwitcherFactory(context));
      Animation fadeIn = AnimationUtils.loadAnimation(context, AppResources.Anim.fade_in);
      Animation fadeOut = AnimationUtils.loadAnimation(context, AppResources.Anim.fade_out);
      // Both fades share the slideshow duration. For example, 1.5 seconds gives 1500 ms, and with
      // no duration the swap is instant.
      long duration = this.slideshowData.hasDuration() ? (long) (this.slideshowData.getDurationSeconds() * 1000.0) : 0;
      fadeIn.setDuration(duration);
      fadeIn.setStartOffset(0);
      fadeOut.setDuration(duration);
      imageSwitcher.setInAnimation(fadeIn);
      imageSwitcher.setOutAnimation(fadeOut);
      pageContainer.addView(imageSwitcher);
      for (int i = 0; i < currentLayout.getCount(); i++) {
        addPageView(pageScale, currentLayout, i);
      }
    }
    if (ReaderApplication.initialized) {
      debugColor = Color.argb(90, 20, 250, 50);
    }
  }

  /**
   * Page bounds are scaled like the container's and are positioned inside it. Each page gets its
   * own detector, whose listener remembers the page index.
   */
  private void addPageView(float pageScale, SlideshowPageLayout currentLayout, int i) {
    final OverlayAsset asset = currentLayout.getAsset(i);
    ScaledView pageView = new PageImageView(getContext(), null, asset, pageScale, viewHost);
    Rect bounds = currentLayout.getBounds(i);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      (int) (bounds.width() * this.pageScale),
      (int) (bounds.height() * this.pageScale));
    layoutParams.leftMargin = (int) (bounds.left * this.pageScale);
    layoutParams.topMargin = (int) (bounds.top * this.pageScale);
    pageView.setLayoutParams(layoutParams);
    final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new SlideshowGestureListener(i));
    pageView.setOnTouchListener(new SlideshowTouchListener(gestureDetector));
    // setOnClickListener marks the view clickable even with a null listener, so the page view
    // keeps receiving the rest of the gesture after ACTION_DOWN and the detector can confirm
    // single taps.
    pageView.setOnClickListener(null);
    if (ReaderApplication.initialized) {
      pageView.setBackgroundColor(debugColor + 100);
    }
    pageContainer.addView((View) pageView);
  }

  @Override
  protected void onAttachedToWindow() {
    // The listener is registered before any page is opened, so the image-load callback is not
    // missed. The container is added before super, which then syncs visibility.
    slideshowData.addListener(this);
    openCurrentPageIfNeeded();
    addView(pageContainer);
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    removeView(pageContainer);
    slideshowData.removeListener(this);
    // Recycled on detach. A load finishing afterwards is recycled in onPostExecute instead of being
    // shown.
    for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
      ((ImageView) imageSwitcher.getChildAt(i)).setImageDrawable(null);
    }
    // Drawables are cleared from the switcher first, so no view still draws the bitmap once it is
    // recycled.
    if (currentBitmap != null) {
      currentBitmap.recycle();
      currentBitmap = null;
    }
    super.onDetachedFromWindow();
  }

  private void openCurrentPageIfNeeded() {
    if (slideshowData.shouldStartOnAttach()) {
      // The current page opens 300 ms after attach, posted to this view's handler.
      postDelayed(new Runnable() {
        @Override
        public void run() {
          slideshowData.openPage(slideshowData.getCurrentIndex(), isInteractive());
        }
      }, 300);
    }
  }

  /**
   * Does nothing here; pages are opened through openCurrentPageIfNeeded or by taps instead.
   */
  @Override
  public void start(FolioListener folioListener, boolean fadeUp) {
  }

  @Override
  public void loadBitmapAsync(final Uri uri, final PPIssueFolioData.ContentType type) {
    new AsyncTask<Void, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        // The view's current width and height serve as the target decode size.
        return bitmapLoader.load(uri.toString(), type, getWidth(), getHeight(), false, false);
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        // No window token means the view was detached while decoding. The fresh bitmap is recycled
        // rather than shown, because detach has already cleaned up.
        if (bitmap != null && getWindowToken() == null) {
          bitmap.recycle();
          return;
        }
        currentBitmap = bitmap;
        if (currentBitmap != null && imageSwitcher != null && !currentBitmap.isRecycled()) {
          imageSwitcher.setImageDrawable(new BitmapDrawable(currentBitmap));
        }
      }
    }.execute();
  }

  private class SlideshowGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final int pageIndex;

    public SlideshowGestureListener(int i) {
      pageIndex = i;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      // The tap is logged before the page opens, and returning true marks it consumed.
      AnalyticsManager.getInstance().trackIssueSection(slideshowData.getIssue().getIssue2(),
        "slideshow", null, slideshowData.getName());
      slideshowData.openPage(pageIndex, isInteractive());
      return true;
    }
  }

  private class SlideshowTouchListener implements OnTouchListener {
    private final GestureDetectorCompat gestureDetector;
    public SlideshowTouchListener(GestureDetectorCompat gdc) {
      gestureDetector = gdc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // The gesture detector's result decides whether the touch is consumed.
      return gestureDetector.onTouchEvent(event);
    }
  }
}
