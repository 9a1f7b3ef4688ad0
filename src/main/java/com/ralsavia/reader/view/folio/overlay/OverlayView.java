/*
 * Base view for one overlay on a folio page, with a static factory that builds the subclass
 * matching the runtime type of the overlay data. The constructor picks landscape bounds when
 * interactive and portrait bounds otherwise, makes a gesture detector that calls back into this
 * view, and registers with the event bus. On attach the view hooks itself onto its data as action
 * handler, listener and observer and syncs its visibility. On detach it unhooks and marks the
 * content invisible. Visibility changes go through animateVisibility, which only fades container
 * views with a positive transition time. Gesture callbacks default to not consuming, and
 * subclasses override isTouchLocked to keep ancestors from stealing their gestures.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.ResultCallback;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.FolioConfig;
import com.ralsavia.reader.model.folio.HyperlinkOverlayData;
import com.ralsavia.reader.model.folio.OverlayData;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.OverlayListener;
import com.ralsavia.reader.model.folio.OverlayObserver;
import com.ralsavia.reader.model.folio.PageBackgroundData;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.SlideshowData;
import com.ralsavia.reader.model.folio.ThreesixtyOverlayData;
import com.ralsavia.reader.model.folio.ViewportData;
import com.ralsavia.reader.model.folio.VideoOverlay;
import com.ralsavia.reader.model.folio.action.ActionTarget;
import com.ralsavia.reader.model.folio.widget.AnimationOverlay;
import com.ralsavia.reader.model.folio.widget.ImageRevealOverlay;
import com.ralsavia.reader.model.folio.widget.SlideshowOverlay;
import com.ralsavia.reader.model.folio.widget.YouTubeOverlay;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;
import com.ralsavia.reader.view.folio.overlay.widget.AnimatedPageView;
import com.ralsavia.reader.view.folio.overlay.widget.WebOverlayView;
import com.ralsavia.reader.view.folio.overlay.widget.YouTubeWidgetView;
import com.ralsavia.reader.worker.WorkerThread;

/**
 * A view that shows one overlay of a folio page, backed by its overlay data.
 * {@link #create} picks the subclass that matches the type of the data.
 */
public class OverlayView extends RelativeLayout implements
  GestureDetector.OnDoubleTapListener,
  GestureDetector.OnGestureListener,
  ActionTarget, OverlayObserver, OverlayListener {

  /**
   * Filled in by OverlayViewMembersInjector, not by the constructor, so it stays null until
   * injection runs.
   */
  WorkerThread analyticsTracker;
  protected OverlayData2 overlayData;
  /**
   * updateLayout overwrites this with its rotation argument.
   */
  protected float scale = 1.0f;
  /**
   * Set only when ReaderApplication.initialized is true, and used as the background by
   * showDebugInfo; subclasses may replace it in their constructors.
   */
  protected int debugColor;
  protected GestureDetectorCompat gestureDetector;
  protected ScrollGateView folioView;
  protected PPFolioViewPager viewPager;
  /**
   * Chooses which bounds apply: true selects landscape bounds, false selects portrait bounds.
   */
  protected boolean interactive;
  protected float pageScale;
  protected OverlayContainer container;
  protected FolioHost viewHost;
  /**
   * Shared by all instances and advanced only when ReaderApplication.initialized is true; each
   * view keeps its value in instanceId for the debug label.
   */
  private static int instanceCounter = 0;
  private int instanceId;
  private Rect overlayBounds;

  public OverlayView(final Context context, final OverlayData2 overlayData,
                     OverlayContainer container, float pageScale, FolioHost viewHost, ScrollGateView folioView, PPFolioViewPager viewPager, boolean isInteractive) {
    super(context);
    this.overlayData = overlayData;
    this.container = container;
    interactive = isInteractive;
    this.pageScale = pageScale;
    this.viewHost = viewHost;
    this.folioView = folioView;
    this.viewPager = viewPager;
    Preconditions.checkArgument(overlayData != null);
    // With null data the view gets no tag, bounds, gesture detector or bus registration.
    if (overlayData != null) {
      setTag(overlayData.getName());
      // create already returns null when the data lacks bounds for the chosen orientation, so a
      // view built through create always has non-null bounds here.
      Rect interactiveBounds = interactive ? overlayData.getLandscapeBounds() : overlayData.getPortraitBounds();
      Preconditions.checkArgument(interactiveBounds != null);
      overlayBounds = interactive ? overlayData.getLandscapeBounds() : overlayData.getPortraitBounds();
      if (ReaderApplication.initialized) {
        instanceId = instanceCounter++;
        debugColor = Color.argb(90, 0, 255, 255);
      }
      // This view implements both listener interfaces, so the detector also delivers double-tap
      // events to it, and subclasses react to taps by overriding those callbacks.
      gestureDetector = new GestureDetectorCompat(getContext(), this);
      register();
    }
  }

  private void register() {
    EventBus.register(this);
  }

  /**
   * Used to replace the overlay container.
   *
   * @param container the reference to the container
   */
  public void setContainer(OverlayContainer container) {
    this.container = container;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The short-circuit gives the detector first claim, so the default RelativeLayout handling
    // runs only when no gesture callback consumed the event.
    boolean gestureConsumed = gestureDetector.onTouchEvent(event)
      || super.onTouchEvent(event);
    // A locked overlay asks its ancestors not to intercept, so an enclosing pager does not take
    // over a gesture the overlay is handling.
    if (gestureConsumed && isTouchLocked()) {
      disallowParentIntercept();
    }
    return gestureConsumed;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // This catches moves that a child view consumed, which never reach this view's own
    // onTouchEvent, so locked overlays keep the gesture even when a child handles it.
    boolean eventWasDispatched = super.dispatchTouchEvent(ev);
    boolean isMove = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
    if (eventWasDispatched && isMove && isTouchLocked()) {
      disallowParentIntercept();
    }
    return eventWasDispatched;
  }

  protected void disallowParentIntercept() {
    ViewParent parent = getParent();
    // A detached view has no parent, and then there is nothing to block.
    if (parent != null) {
      // Android passes this request up through every ancestor and clears it when the gesture ends,
      // so it has to be repeated for each new gesture.
      parent.requestDisallowInterceptTouchEvent(true);
    }
  }

  protected boolean isTouchLocked() {
    // The base overlay never blocks interception, so the enclosing scroll views behave normally
    // unless a subclass returns true.
    return false;
  }

  protected boolean isContentStackBusy() {
    // Requires the view to sit under a ContentStackView, because getContentStackView returns null
    // when no such ancestor exists.
    return getContentStackView().isFrozen();
  }

  protected boolean isTouchOutside(MotionEvent ev) {
    int[] l = new int[2];
    getLocationOnScreen(l);
    int x = l[0];
    int y = l[1];
    int w = getWidth();
    int h = getHeight();
    float rawX = ev.getRawX();
    float rawY = ev.getRawY();
    // Compares raw screen coordinates with the view's on-screen rectangle, edges inclusive. For
    // example, at (100, 200) with width 50, rawX 150 is inside and 150.5 is outside.
    return rawX < x || rawX > x + w || rawY < y || rawY > y + h;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Returning false from the gesture callbacks tells the detector the event is unconsumed, so
    // onTouchEvent passes it on to super.
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    return false;
  }

  /**
   * Inside a double tap the detector reports the second tap's events here, so sending DOWN to
   * onSingleTapConfirmed and UP to onSingleTapUp lets a subclass that handles single taps also
   * react to a quick second tap. Moves and other actions return false.
   */
  @Override
  public boolean onDoubleTapEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    boolean wasDownUpEvent = true;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        wasDownUpEvent = onSingleTapConfirmed(ev);
        break;
      case MotionEvent.ACTION_UP:
        wasDownUpEvent = onSingleTapUp(ev);
        break;
      default:
        wasDownUpEvent = false;
    }
    return wasDownUpEvent;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2,
                          float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent event) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2,
                         float velocityX, float velocityY) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  public Rect getOverlayBounds() {
    return overlayBounds;
  }

  public boolean isInteractive() {
    return interactive;
  }

  /**
   * Use this static method to create the overlay subclass that matches the
   * type of the data.
   *
   * @param context           the containing context
   * @param overlayData       the overlay data for this overlay.
   * @param isInteractive     selects the landscape bounds instead of the portrait bounds
   * @param overlayContainer  the container of the overlay
   * @return the overlay view, or null if there is no data or no bounds for the chosen orientation
   */
  public static OverlayView create(final Context context,
                                   final OverlayContainer overlayContainer,
                                   final OverlayData2 overlayData,
                                   final boolean isInteractive,
                                   float pageScale,
                                   FolioHost viewHost,
                                   ScrollGateView folioView, PPFolioViewPager viewPager) {
    // Returns null for null data or when the bounds for the chosen orientation are missing. For
    // example, isInteractive true with null landscape bounds gives null even if portrait bounds
    // exist.
    OverlayView result = null;
    if (overlayData != null
      && (!isInteractive || overlayData.getLandscapeBounds() != null)
      && (isInteractive || overlayData.getPortraitBounds() != null)) {
      // The first instanceof match wins, so if data types are related the more specific check must
      // come earlier. Anything unmatched falls back to SimpleOverlayView.
      if (overlayData instanceof OverlayData) {
        result = new AudioOverlayView(context, overlayContainer,
          (OverlayData) overlayData, pageScale, viewHost, folioView, viewPager, isInteractive);
      } else if (overlayData instanceof ButtonOverlayData) {
        result = new ButtonOverlayView(context, overlayContainer, (ButtonOverlayData) overlayData, pageScale, viewHost, folioView, viewPager, isInteractive);
      } else if (overlayData instanceof ContainerOverlayData) {
        result = new OverlayContainerView(context, overlayContainer, (ContainerOverlayData) overlayData, pageScale, viewHost, folioView, viewPager, isInteractive);
      } else if (overlayData instanceof HyperlinkOverlayData) {
        result = new HyperlinkOverlayView(context, overlayContainer, (HyperlinkOverlayData) overlayData, pageScale, viewHost, folioView, viewPager, isInteractive);
      } else if (overlayData instanceof PageBackgroundData) {
        result = new ImageOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (PageBackgroundData) overlayData);
      } else if (overlayData instanceof ViewportData) {
        result = new ImagePanOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (ViewportData) overlayData);
      } else if (overlayData instanceof VideoOverlay) {
        result = new VideoOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (VideoOverlay) overlayData);
      } else if (overlayData instanceof SlideshowOverlay) {
        result = new WebOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (SlideshowOverlay) overlayData);
      } else if (overlayData instanceof FolioConfig) {
        result = new WebViewOverlay(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (FolioConfig) overlayData);
      } else if (overlayData instanceof ThreesixtyOverlayData) {
        result = new ThreesixtyOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (ThreesixtyOverlayData) overlayData);
      } else if (overlayData instanceof SlideshowData) {
        result = new SlideshowOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (SlideshowData) overlayData);
      } else if (overlayData instanceof ImageRevealOverlay) {
        result = new com.ralsavia.reader.view.folio.overlay.widget.ImageOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (ImageRevealOverlay) overlayData);
      } else if (overlayData instanceof YouTubeOverlay) {
        result = new YouTubeWidgetView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (YouTubeOverlay) overlayData);
      } else if (overlayData instanceof AnimationOverlay) {
        result = new AnimatedPageView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, (AnimationOverlay) overlayData);
      } else {
        result = new SimpleOverlayView(context, overlayContainer, isInteractive, pageScale, viewHost, folioView, viewPager, overlayData);
      }
    }
    return result;
  }

  /**
   * Hook that receives the property name passed to onChanged; the base class ignores it.
   */
  protected void onTextUpdated(String text) {
  }

  @Override
  public void animateToState(final OverlayData2 targetState,
                             double transitionTime,
                             final ResultCallback<Object> callback) {
    // The target visibility comes from this view's own overlay data; the base class does not read
    // targetState.
    animateVisibility(overlayData.getVisibility(), transitionTime, callback);
  }

  protected void animateVisibility(final int targetVisibility,
                                   double transitionTime,
                                   final ResultCallback<Object> callback) {
    Animation currentAnimation = getAnimation();
    boolean isAnimating = currentAnimation != null
      && !currentAnimation.hasEnded();
    // A view already at the target visibility but mid-animation still goes through the branches
    // below, so the running animation is replaced.
    if (getVisibility() == targetVisibility && !isAnimating) {
      //already at the same visibility
      if (callback != null) {
        callback.onResult(null);
      }
    } else if (!(this instanceof OverlayContainerView)
      || transitionTime <= 0.0) {
      setVisibilityOnUiThread(targetVisibility);
      overlayData.setNeedsUpdate(false);
      if (callback != null) {
        callback.onResult(null);
      }
    } else {
      if (targetVisibility == View.VISIBLE) {
        fadeIn(transitionTime, callback);
      } else {
        fadeOut(transitionTime, callback);
      }
    }
  }

  /**
   * The view must be visible while the fade-in plays, otherwise nothing would be drawn.
   */
  private void fadeIn(double transitionTime, ResultCallback<Object> callback) {
    //set visible at the start of the animation
    startAnimation(AppResources.Anim.fade_in, transitionTime, callback, VISIBLE, VISIBLE);
  }

  /**
   * Going GONE at the start would hide the fade, so the view keeps its current visibility until
   * the animation ends.
   */
  private void fadeOut(double transitionTime, ResultCallback<Object> callback) {
    //leave at current visibility at start of the animation and set gone at end
    startAnimation(AppResources.Anim.fade_out, transitionTime, callback, getVisibility(), GONE);
  }

  /**
   * This private overload takes a resource id and is distinct from View.startAnimation(Animation),
   * which startAnimationOnUiThread calls. Seconds become milliseconds, so 0.5 gives 500 ms. The
   * accelerate curve with factor 1.25 starts slowly and speeds up.
   */
  private void startAnimation(int animResource,
                              double transitionTime,
                              final ResultCallback<Object> callback,
                              final int visibilityAtStart,
                              final int visibilityAtEnd) {
    Context context = getContext();
    final Animation animation = AnimationUtils.loadAnimation(context, animResource);
    animation.setDuration((long) (transitionTime * 1000.0));
    animation.setInterpolator(new AccelerateInterpolator(1.25f));
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        setVisibilityOnUiThread(visibilityAtStart);
      }

      @Override
      public void onAnimationEnd(Animation anim) {
        // The listener is cleared first so this end handler runs only once for this animation.
        anim.setAnimationListener(null);
        overlayData.setNeedsUpdate(false);
        setVisibilityOnUiThread(visibilityAtEnd);
        if (callback != null) {
          callback.onResult(null);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    startAnimationOnUiThread(animation);
  }

  private void startAnimationOnUiThread(final Animation animation) {
    Context context = getContext();
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        startAnimation(animation);
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    // These hookups let the data drive this view's actions, text and state changes.
    // onDetachedFromWindow undoes all of them, so the data holds no reference to a detached view.
    overlayData.setActionHandler(this);
    overlayData.addOverlayListener(this);
    overlayData.addObserver(this);
    // Syncs visibility on each attach with no callback, so a reattached view picks up changes made
    // while it was detached.
    animateVisibility(overlayData.getVisibility(), overlayData.getTransitionDuration(), null);
    if (ReaderApplication.initialized) {
      showDebugInfo();
    }
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    overlayData.setActionHandler(null);
    overlayData.removeOverlayListener(this);
    overlayData.removeObserver(this);
    // Detaching also marks the data's content invisible for the current orientation.
    overlayData.applyVisibility(PPIssueFolioData.ContentVisibility.ContentInvisible, isInteractive());
    super.onDetachedFromWindow();
  }

  public OverlayData2 getOverlayData() {
    return overlayData;
  }

  public ContentStackView getContentStackView() {
    View view = this;
    // The search starts at this view, so a ContentStackView overlay returns itself, and the result
    // is null when no ancestor matches.
    while (view != null) {
      if (view instanceof ContentStackView) {
        break;
      } else {
        view = (View) view.getParent();
      }
    }
    return (ContentStackView) view;
  }

  protected void showDebugInfo() {
    setBackgroundColor(debugColor);
    OverlayData2 data = overlayData;
    // The label shows the name, then the type and instance number, then the current width by
    // height.
    String title = String.format("%s\n%s %d\n%dx%d", data.getName(), data.getType(), instanceId, getWidth(), getHeight());
    TextView textView = new TextView(getContext());
    textView.setText(title);
    textView.setTextColor(Color.WHITE);
    addView(textView);
  }

  /**
   * The ActionTarget operations do nothing in the base class; subclasses that support them
   * override them.
   */
  @Override
  public void start(FolioListener listener, boolean fadeUp) {
  }

  @Override
  public void pause(FolioListener folioListener) {

  }

  @Override
  public void stop(FolioListener folioListener) {

  }

  @Override
  public void reset(FolioListener folioListener) {

  }

  @Override
  public void sleep(float delay, FolioListener folioListener) {

  }

  @Override
  public boolean setAttribute(String name,
                              String stringValue,
                              FolioListener listener) {
    // The base class handles no attributes, so every name returns false.
    return false;
  }

  public void setViewBackgroundOnUiThread(final Drawable background) {
    Context context = getContext();
    // Only an Activity context can post to the UI thread; with any other context the background is
    // set on the calling thread.
    if (context instanceof Activity) {
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setBackground(OverlayView.this, background); //needs to be on UI thread
        }
      });
    } else {
      ViewUtils.setBackground(OverlayView.this, background);
    }
  }

  @Override
  public void onChanged(String property) {
    onTextUpdated(property);
  }

  protected void setVisibilityOnUiThread(final int visibility) {
    ((Activity) getContext()).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setVisibility(visibility);
      }
    });
  }

  public void updateLayout(LayoutParams layoutParams,
                           float rotation,
                           boolean isInteractive,
                           boolean force) {
    scale = rotation;
    // Layout params are applied and a redraw requested only when the data produces scaled bounds
    // for this page scale, rotation and orientation; otherwise the old layout stays.
    if (overlayData.getScaledBounds(pageScale, rotation, isInteractive) != null) {
      setLayoutParams(layoutParams);
      invalidate();
    }
  }

  /** An overlay has no progress of its own to move to. */
  public void updateProgress(float progress, FolioListener callback) {
  }
}
