package com.ralsavia.reader.view.folio.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.Size;
import com.ralsavia.reader.model.folio.SwipeConfig;
import com.ralsavia.reader.model.folio.action.Action;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.HorizontalScrollView2;
import com.ralsavia.reader.view.folio.OverlaysLayout;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.util.List;
import java.util.Map;

/**
 * Lays out child overlays in an OverlaysLayout sized to their combined bounds. When that content
 * overflows and a swipe config exists in the same direction, it wraps the layout in a scroller.
 * Swipe configs with the "changeState" handler turn swipes into state changes.
 */
@SuppressLint("ViewConstructor")
public class OverlayContainerView
extends OverlayView
implements OverlayContainer {
    private final ContainerOverlayData folio;
    private OverlaysLayout overlaysLayout;
    private ScrollGateView verticalScroll;
    private HorizontalScrollView2 horizontalScroll;
    private Size maxSize;
    private Rect contentBounds;
    private float scrollOffset;
    private boolean swipeTriggered;
    private boolean gesturesEnabled;
    private boolean changeStateEnabled;
    
    public OverlayContainerView(Context context, OverlayContainer parentContainer, ContainerOverlayData data, 
            float pageScale, FolioHost shell, ScrollGateView gateView, PPFolioViewPager viewPager, boolean interactive) {
        super(context, data, parentContainer, pageScale, shell, gateView, viewPager, interactive);
        this.folio = data;
        // overlaysLayout must exist before layoutOverlays adds children to it and before
        // attachOverlays reads its tag.
        registerLayout();
        checkOptionalFeatures();
        layoutOverlays(interactive, false);
        // A container with no child views attaches nothing and never creates a scroller.
        if (this.overlaysLayout.getChildCount() > 0) {
            attachOverlays();
        }
    }
    
    private void registerLayout() {
        this.overlaysLayout = new OverlaysLayout(this.getContext());
        // The tag is this container, so attachOverlays can find the layout with findViewWithTag
        // and avoid adding it twice.
        this.overlaysLayout.setTag(this);
    }
    
    private void checkOptionalFeatures() {
        this.changeStateEnabled = this.hasChangeStateAction();
        // Gestures are claimed only when a changeState swipe exists and the container also has a
        // click or doubleclick action.
        this.gesturesEnabled = this.changeStateEnabled && this.hasClickAction();
    }
    
    private void layoutOverlays(boolean interactive, boolean animate) {
        List<OverlayData2> overlay = this.folio.getOverlays();
        if (overlay != null) {
            this.computeMaxSize();
            this.computeContentBounds(this.interactive, overlay);
            for (int i = 0; i < overlay.size(); ++i) {
                OverlayData2 overlayData = overlay.get(i);
                if (overlayData != null) {
                    Rect maxBounds = new Rect(overlayData.getScaledBounds(this.pageScale, this.scale, interactive));
                    // Children are placed relative to the top-left of the union, so the leftmost
                    // child lands at x 0. For example, with union left 40, a child at left 100
                    // goes to 60.
                    maxBounds = this.offsetRect(maxBounds, - this.contentBounds.left, - this.contentBounds.top);
                    this.addOverlay(overlayData, maxBounds, interactive, animate);
                }
            }
            // Both contentBounds and maxSize must already be set here. A null overlay list leaves
            // the earlier params in place.
            this.applyLayoutParams();
        }
    }
    
    /**
     * The container's own bounds plus 5 units, scaled. For example, width 200 at pageScale 1.5 and
     * scale 2 gives 205 * 3 = 615. Content wider than this counts as overflow.
     */
    private void computeMaxSize() {
        Rect bounds = this.interactive ? this.overlayData.getLandscapeBounds() : this.overlayData.getPortraitBounds();
        int width = (int)((float)(bounds.width() + 5) * this.pageScale * this.scale);
        int height = (int)((float)(bounds.height() + 5) * this.pageScale * this.scale);
        this.maxSize = new Size(width, height);
    }
    
    private void applyLayoutParams() {
        int width = this.contentBounds.width();
        int height = this.contentBounds.height();
        // The params type must match the parent. It is FrameLayout params inside a scroller and
        // RelativeLayout params when added straight to this view.
        ViewGroup.MarginLayoutParams layoutParams = this.needsScrollWrapper() ? new FrameLayout.LayoutParams(width, height) : new RelativeLayout.LayoutParams(width, height);
        this.overlaysLayout.setLayoutParams(layoutParams);
    }
    
    private Rect addOverlay(OverlayData2 data, Rect bounds, boolean interactive, boolean animate) {
        OverlayView overlayView = data.getOrCreateView(this.getContext(), this, this.overlaysLayout, interactive, this.pageScale, this.viewHost, this.folioView, this.viewPager);
        if (overlayView != null) {
            bounds = FolioXmlUtils.layoutOverlay(bounds, overlayView, this.scale, interactive, animate);
            this.overlaysLayout.addOverlayIfAbsent(overlayView);
        }
        return bounds;
    }
    
    private void computeContentBounds(boolean interactive, List<OverlayData2> data) {
        // Rect.union ignores empty rects and copies the first non-empty one, so starting from an
        // empty Rect does not drag the union to 0,0. If every child is null, the content is 0x0.
        Rect union = new Rect();
        for (int i = 0; i < data.size(); ++i) {
            OverlayData2 overlayData = data.get(i);
            if (overlayData == null) continue;
            union.union(overlayData.getScaledBounds(this.pageScale, this.scale, interactive));
        }
        this.contentBounds = union;
    }
    
    private Rect offsetRect(Rect bounds, int dx, int dy) {
        Rect rect = new Rect(bounds);
        rect.left += dx;
        rect.right += dx;
        rect.top += dy;
        rect.bottom += dy;
        return rect;
    }
    
    private boolean needsScrollWrapper() {
        return this.needsVerticalScroll() || this.needsHorizontalScroll();
    }
    
    private boolean needsVerticalScroll() {
        // Overflow alone gets no scroller; a swipe config in the same direction is also required.
        return this.contentBounds.height() > this.maxSize.getHeight() && this.hasSwipeAction(PPIssueFolioData.SwipeDirection.VERTICALSWIPE);
    }
    
    private boolean needsHorizontalScroll() {
        return this.contentBounds.width() > this.maxSize.getWidth() && this.hasSwipeAction(PPIssueFolioData.SwipeDirection.HORIZONTALSWIPE);
    }
    
    /**
     * With both directions, the hierarchy is this, then horizontal, then vertical, then
     * overlaysLayout. Only the outermost scroller is added to this view.
     */
    private void attachOverlays() {
        FrameLayout view = null;
        boolean horScroll = this.needsHorizontalScroll();
        boolean verScroll = this.needsVerticalScroll();
        Object tag = this.overlaysLayout.getTag();
        if (horScroll || verScroll) {
            ViewGroup oscGroup = null;
            if (horScroll) {
                this.initHorizontalScroll();
                oscGroup = this.horizontalScroll;
                view = this.horizontalScroll;
            }
            if (verScroll) {
                this.initVerticalScroll();
                // Nest the vertical scroller inside the horizontal one when both are needed
                if (this.horizontalScroll != null) {
                    if (this.horizontalScroll.findViewWithTag(this.getVerScrollTag()) == null) {
                        this.horizontalScroll.addView(this.verticalScroll);
                    }
                } else {
                    view = this.verticalScroll;
                }
                oscGroup = this.verticalScroll;
            }
            // oscGroup is the innermost scroller. If it already holds the layout, neither the
            // layout nor the outer scroller is added again.
            if (oscGroup.findViewWithTag(tag) == null) {
                oscGroup.addView(this.overlaysLayout);
                this.addView(view);
            }
            this.debugColor = Color.argb(30, 255, 0, 255);
        } else {
            if (this.findViewWithTag(tag) == null) {
                this.addView(this.overlaysLayout);
            }
            this.debugColor = Color.argb(30, 128, 128, 128);
        }
    }
    
    private void initVerticalScroll() {
        if (this.verticalScroll == null) {
            this.verticalScroll = new ScrollGateView(this.getContext());
            this.verticalScroll.setTag(this.getVerScrollTag());
        }
        // -1 is MATCH_PARENT in both directions.
        this.verticalScroll.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.verticalScroll.setVerticalScrollBarEnabled(this.folio.isScrollBarEnabled());
        // Children were shifted by -top. For example, with top -120, the container's original
        // origin sits at y 120, and scrolling there shows it first. A zero offset posts nothing.
        final int offset = - this.contentBounds.top;
        if (offset != 0) {
            // Runs 500 ms later with the offset captured now, not with bounds computed later.
            this.verticalScroll.postDelayed(new Runnable(){

                @Override
                public void run() {
                    OverlayContainerView.this.verticalScroll.scrollToY(offset);
                }
            }, 500L);
        }
    }
    
    private void initHorizontalScroll() {
        if (this.horizontalScroll == null) {
            this.horizontalScroll = new HorizontalScrollView2(this.getContext());
            this.horizontalScroll.setTag(this.getHorScrollTag());
        }
        this.horizontalScroll.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.horizontalScroll.setHorizontalScrollBarEnabled(this.folio.isScrollBarEnabled());
        final int offset = - this.contentBounds.left;
        if (offset != 0) {
            this.horizontalScroll.postDelayed(new Runnable(){

                @Override
                public void run() {
                    OverlayContainerView.this.horizontalScroll.scrollTo(offset, 0);
                }
            }, 500L);
        }
    }
    
    /**
     * Tags are the folio name plus a suffix, so they are only as distinct as the names.
     */
    private String getVerScrollTag() {
        return this.folio.getName() + "ver_scroll";
    }
    
    private String getHorScrollTag() {
        return this.folio.getName() + "hor_scroll";
    }
    
    @Override
    public void updateLayout(RelativeLayout.LayoutParams layoutParams, float scale, boolean interactive, boolean animate) {
        super.updateLayout(layoutParams, scale, interactive, animate);
        // Children are re-laid out at the new scale, but attachOverlays is not called again, so
        // the choice of scroller made at construction stays.
        this.layoutOverlays(interactive, animate);
    }
    
    private boolean hasSwipeAction(PPIssueFolioData.SwipeDirection direction) {
        boolean hasSwipe = false;
        List<SwipeConfig> swipeConfig = this.folio.getSwipeConfigs();
        if (swipeConfig != null && !swipeConfig.isEmpty()) {
            for (SwipeConfig swipe : swipeConfig) {
                // True if any config matches; the loop always visits every config.
                hasSwipe = swipe.getSwipeType() == direction ? true : hasSwipe;
            }
        }
        return hasSwipe;
    }
    
    private boolean hasClickAction() {
        Map<String, Action> actions = this.overlayData.getEventActions();
        // A doubleclick action counts as a click action too.
        return actions != null && actions.size() > 0 && (actions.containsKey("click") || actions.containsKey("doubleclick"));
    }
    
    private boolean hasChangeStateAction() {
        List<SwipeConfig> swipeConfig = this.folio.getSwipeConfigs();
        if (swipeConfig != null && !swipeConfig.isEmpty()) {
            for (int i = 0; i < swipeConfig.size(); ++i) {
                SwipeConfig swipe = swipeConfig.get(i);
                if (!swipe.getHandler().equals("changeState")) continue;
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    protected void onAttachedToWindow() {
        // The current state is reset to null on every attach, before the super call.
        this.folio.setCurrentState((String) null);
        super.onAttachedToWindow();
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // Resets the per-gesture swipe state. The return value decides whether this view takes the
        // gesture.
        this.swipeTriggered = false;
        this.scrollOffset = 0.0f;
        return this.gesturesEnabled;
    }
    
    @Override
    protected boolean isTouchLocked() {
        // Touch is locked whenever a changeState swipe exists, even with no click action.
        return this.changeStateEnabled;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Map<String, Action> actions = this.overlayData.getEventActions();
        if (actions != null && actions.size() > 0) {
            Action action = actions.get("click");
            if (action != null) {
                action.execute(null);
                // Analytics are tracked only when a click action ran.
                AnalyticsManager.getInstance().trackIssueSection(this.folio.getIssue().getId(), "container", null, this.folio.getName());
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return this.gesturesEnabled;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Map<String, Action> actions = this.overlayData.getEventActions();
        if (actions != null && actions.size() > 0) {
            Action action = actions.get("doubleclick");
            if (action != null) {
                action.execute(null);
                AnalyticsManager.getInstance().trackIssueSection(this.folio.getIssue().getId(), "container", null, this.folio.getName());
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX, float distanceY) {
        // Every config is visited. changeState configs feed handleSwipe and report handled even
        // before the threshold. "scroll" configs only report handled. Other handlers are ignored.
        boolean handled = false;
        List<SwipeConfig> swipeConfig = this.folio.getSwipeConfigs();
        if (swipeConfig == null || swipeConfig.isEmpty()) {
            return false;
        }
        for (int i = 0; i < swipeConfig.size(); ++i) {
            SwipeConfig swipe = swipeConfig.get(i);
            switch (swipe.getHandler()) {
                case "changeState": 
                PPIssueFolioData.SwipeDirection swipeType = swipe.getSwipeType();
                if (swipeType == PPIssueFolioData.SwipeDirection.HORIZONTALSWIPE) {
                    this.handleSwipe(distanceX, swipe);
                } else if (swipeType == PPIssueFolioData.SwipeDirection.VERTICALSWIPE) {
                    this.handleSwipe(distanceY, swipe);
                }
                handled = true;
                // This break leaves only the switch, and the loop goes on.
                break;
                case "scroll": {
                    handled = true;
                }
            }
        }
        return handled;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Passes start minus end as the distance, the same sign as onScroll distances. After a swipe
        // has triggered, a fling in the same gesture changes nothing, because swipeTriggered stays
        // set until the next onDown.
        return this.onScroll(e1, e2, e1.getX() - e2.getX(), e1.getY() - e2.getY());
    }
    
    // Accumulates the swipe distance and changes state once per gesture after the threshold is passed
    private boolean handleSwipe(float distance, SwipeConfig swipe) {
        boolean handled = false;
        // The threshold is 50 dp, converted to pixels.
        int minimumDistanceToSwipe = ReaderApplication.dpToPx(50);
        // Distances are already in pixels and are added whole, fractions included.
        this.scrollOffset = distance + this.scrollOffset;
        if (Math.abs(this.scrollOffset) > (float)minimumDistanceToSwipe && !this.swipeTriggered) {
            AnalyticsManager.getInstance().trackIssueSection(this.folio.getIssue().getId(), "container", null, this.folio.getName());
            // Gives the direction passed to advanceSlideShow: true for a positive offset when the
            // config is reversed, or for a negative one when it is not. The variable is then reset
            // to true as the return value.
            handled = this.scrollOffset > 0.0f == swipe.isReverseDirection();
            this.folio.advanceSlideShow(handled, !this.folio.isContentActive(), this.folio.getTransitionDuration(), null);
            // Ensures at most one state change per gesture.
            this.swipeTriggered = true;
            handled = true;
        }
        return handled;
    }
}
