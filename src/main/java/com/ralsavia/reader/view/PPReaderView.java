package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.download.ShareChecker;
import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.EventBus;
import com.ralsavia.reader.util.cache.PageCache;
import com.ralsavia.reader.view.gesture.DoubleFingerTouchListener;
import com.ralsavia.reader.view.gesture.ReaderGestureListener;

/**
 * The PDF pager: one PageView child per page (child i is page i+1), laid out spread by spread,
 * one view width per spread. In landscape a spread is two pages, the cover alone and then 2-3,
 * 4-5 ...; the current page is the spread's first page (1-based, 0 without an issue). Zoom
 * scales the layout; while zoomed, a drag moves within the current spread.
 */
public class PPReaderView extends ViewGroup {
    private static final float MAX_ZOOM = 3f;

    /** Set by PPReaderViewMembersInjector. */
    ShareChecker linkHandler;

    private final GestureDetector gestureDetector;
    private final DoubleFingerTouchListener twoFingerListener;
    private PPIssue issue;
    private int currentPage;
    private int snapPage;
    private float zoom = 1f;
    private boolean pinching;
    private float startSpan;
    private float startZoom = 1f;
    private int bottomBannerHeight;
    private float lastX, lastY;

    public PPReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ReaderGestureListener(this));
        twoFingerListener = new DoubleFingerTouchListener(this);
        EventBus.inject(this);
    }

    public void setIssue(PPIssue issue, int pageNumber) {
        clear();
        this.issue = issue;
        PageCache.getInstance().setCurrentIssue(issue);
        for (int i = 1; i <= issue.getPageCount(); i++) {
            addView(new PageView(getContext(), issue.getPage(i)));
        }
        setCurrentPage(pageNumber, false);
    }

    public PPIssue getIssue() { return issue; }

    public void clear() {
        PageCache.getInstance().clearRequests();
        removeAllViews();
        issue = null;
        currentPage = 0;
        zoom = 1f;
        scrollTo(0, 0);
    }

    /** Rebuilds the pages of the open issue at the current page. */
    public void reload() {
        if (issue != null) {
            setIssue(issue, currentPage);
        }
    }

    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    public void pause() { PageCache.getInstance().clearRequests(); }

    public void resume() { refresh(); }

    public void release() {
        clear();
        PageCache.getInstance().releaseMemory();
    }

    public int getPageNumber() { return issue == null ? 0 : currentPage; }

    public boolean isDoublePage() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int spreadOf(int page) { return isDoublePage() ? page / 2 : page - 1; }

    /**
     * Shows the page's spread. In landscape an odd page past the cover stands for the spread it
     * ends, unless that spread is the current one: then the next spread is meant (a flip by one
     * from page 2 goes to 3, which is 4-5).
     */
    public void setCurrentPage(int page, boolean animate) {
        if (issue == null || issue.getPageCount() == 0) {
            return;
        }
        int count = issue.getPageCount();
        page = Math.max(1, Math.min(count, page));
        if (isDoublePage() && page > 1 && page % 2 == 1) {
            page = (page - 1 == currentPage && page + 1 <= count) ? page + 1 : page - 1;
        }
        boolean changed = page != currentPage;
        currentPage = page;
        zoom = 1f;
        scrollTo(spreadOf(page) * getWidth(), 0);
        requestLayout();
        if (changed && getContext() instanceof PPPdfReaderActivity) {
            ((PPPdfReaderActivity) getContext()).onPageChanged(page);
        }
        onPageRendered();
    }

    public void goToPage(int page, boolean animate) { setCurrentPage(page, animate); }

    /** The page to show once the next layout (after an orientation change) has placed the pages. */
    public void setSnapToPageOnLayoutChanged(int page) { snapPage = page; }

    public void setBottomBannerHeight(int height) {
        bottomBannerHeight = height;
        requestLayout();
    }

    /** Called when a page got its bitmap: the activity's spinner follows the visible pages. */
    void onPageRendered() {
        if (getContext() instanceof PPPdfReaderActivity) {
            ((PPPdfReaderActivity) getContext()).updateProgressBar();
        }
    }

    /** Interstitials slide in from the right after a flip forward ("back" is the callers' name). */
    public void notifyPageChange(boolean back) {
        if (getContext() instanceof PPPdfReaderActivity) {
            ((PPPdfReaderActivity) getContext()).setSlideFromRight(back);
        }
    }

    /** Reports links carrying a pptrack parameter to analytics. */
    public void handleUrl(String link) {
        if (link != null && link.contains("pptrack=")) {
            AnalyticsManager.getInstance().trackPpTrackedUrl(link);
        }
    }

    /** Clears the search highlights on the pages. */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView page = (PageView) getChildAt(i);
            if (!page.getPage().getSearchHighlights().isEmpty()) {
                page.getPage().clearHighlights();
                page.invalidate();
            }
        }
    }

    // ---- layout: page sizes fit the view's height less the banner, times zoom ----

    private int pageAreaHeight() { return Math.max(0, getHeight() - bottomBannerHeight); }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (issue == null) {
            return;
        }
        if (snapPage > 0) {
            currentPage = 0;
            int page = snapPage;
            snapPage = 0;
            setCurrentPage(page, false);
        }
        int w = getWidth(), h = pageAreaHeight();
        boolean dbl = isDoublePage();
        float slotWidth = dbl ? w / 2f : w;
        for (int i = 0; i < getChildCount(); i++) {
            PageView child = (PageView) getChildAt(i);
            int p = i + 1;
            float aspect = issue.getAspectRatio();
            Rect bounds = child.getPage().getBounds();
            if (aspect <= 0) {
                aspect = bounds != null && bounds.height() > 0 ? bounds.width() / (float) bounds.height() : 0.75f;
            }
            float pw = Math.min(slotWidth, h * aspect), ph = pw / aspect;
            float x = spreadOf(p) * w;
            if (!dbl || p == 1) {
                x += (w - pw) / 2;
            } else {
                x += p % 2 == 0 ? w / 2f - pw : w / 2f;
            }
            float y = (h - ph) / 2;
            child.renderHeight = Math.round(ph);
            int cl = Math.round(x * zoom), ct = Math.round(y * zoom);
            int cw = Math.round(pw * zoom), ch = Math.round(ph * zoom);
            child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
            child.layout(cl, ct, cl + cw, ct + ch);
        }
        if (zoom <= 1f) {
            scrollTo(spreadOf(Math.max(1, currentPage)) * w, 0);
        }
    }

    // ---- zoom and scroll ----

    public float getZoom() { return zoom; }

    public float getMaxZoom() { return MAX_ZOOM; }

    public boolean isZoomed() { return zoom > 1f; }

    public boolean isPinching() { return pinching; }

    /** Zooms to the given factor keeping the view point p where it is. */
    public void zoomAt(float newZoom, PointF p, boolean animated, int duration) {
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        float f = newZoom / zoom;
        float cx = getScrollX() + p.x, cy = getScrollY() + p.y;
        zoom = newZoom;
        scrollClamped(cx * f - p.x, cy * f - p.y);
        requestLayout();
        refresh();
    }

    public void zoomTo(float newZoom, boolean animated, int duration) {
        zoomAt(newZoom, new PointF(getWidth() / 2f, getHeight() / 2f), animated, duration);
    }

    public void zoomAround(float newZoom, PointF center) { zoomAt(newZoom, center, false, 0); }

    /** The content's offset: minus the scroll. */
    public PointF getOffset() { return new PointF(-getScrollX(), -getScrollY()); }

    /** Moves the content to the given offset (see getOffset); the flag is not used. */
    public void scrollTo(PointF offset, boolean flag, boolean animated, int duration) {
        scrollClamped(-offset.x, -offset.y);
        refresh();
    }

    /** Centres a rect of this view's content, zooming first so that it fills the view if fit. */
    public void scrollToRect(RectF rect, boolean fit, boolean animated) {
        RectF r = new RectF(rect);
        if (fit && r.width() > 0 && r.height() > 0) {
            float z = Math.max(1f, Math.min(MAX_ZOOM, zoom * Math.min(getWidth() / r.width(), pageAreaHeight() / r.height())));
            float f = z / zoom;
            r.set(r.left * f, r.top * f, r.right * f, r.bottom * f);
            zoom = z;
            requestLayout();
        }
        scrollClamped(r.centerX() - getWidth() / 2f, r.centerY() - getHeight() / 2f);
        refresh();
    }

    /** Scrolls within the current spread at the current zoom. */
    private void scrollClamped(float x, float y) {
        int w = getWidth(), h = pageAreaHeight();
        float minX = spreadOf(Math.max(1, currentPage)) * w * zoom;
        float maxX = minX + w * zoom - w;
        float maxY = h * zoom - h;
        scrollTo(Math.round(Math.max(minX, Math.min(maxX, x))), Math.round(Math.max(0, Math.min(maxY, y))));
    }

    // ---- hit testing ----

    /** The page under the view point p, or null. */
    public PageView getPageAt(PPReaderView view, PointF p) {
        int x = Math.round(p.x) + view.getScrollX(), y = Math.round(p.y) + view.getScrollY();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return (PageView) child;
            }
        }
        return null;
    }

    /** The 1-based number of the page under the view point, else the current page. */
    public int getPageAt(float x, float y) {
        PageView page = getPageAt(this, new PointF(x, y));
        return page != null ? page.getPage().getPageNumber() : getPageNumber();
    }

    public int getPageAtPoint(PointF p) { return getPageAt(p.x, p.y); }

    public int getPageIndex(PageView page) { return indexOfChild(page); }

    /** The view's bounds of the 1-based page, on screen. */
    public RectF getPageBounds(int pageNumber) {
        View child = getChildAt(pageNumber - 1);
        if (child == null) {
            return new RectF();
        }
        return new RectF(child.getLeft() - getScrollX(), child.getTop() - getScrollY(),
                child.getRight() - getScrollX(), child.getBottom() - getScrollY());
    }

    /** The link of the page whose rect holds the view point p, or null. */
    public Hyperlink getHotspot(PointF p, PageView page) {
        if (page == null) {
            return null;
        }
        for (Hyperlink link : page.getAnnotations()) {
            Rect r = page.getHotspotRect(link);
            r.offset(page.getLeft() - getScrollX(), page.getTop() - getScrollY());
            if (r.contains(Math.round(p.x), Math.round(p.y))) {
                return link;
            }
        }
        return null;
    }

    public Hyperlink getHotspotAt(PointF p) { return getHotspot(p, getPageAt(this, p)); }

    // ---- touch: taps and flings go to the ReaderGestureListener, two fingers to the
    // DoubleFingerTouchListener, a one finger drag scrolls while zoomed ----

    public void beginGesture() {
        pinching = true;
        startZoom = zoom;
    }

    public void endGesture() {
        pinching = false;
        startSpan = 0;
    }

    public float getOnTouchPinchingStartSpan() { return startSpan; }

    public float getOnTouchPinchingStartZoom() { return startZoom; }

    /** The distance between the first two pointers. */
    public float computeSpan(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startSpan = computeSpan(event);
            startZoom = zoom;
        }
        twoFingerListener.onTouch(event);
        if (!pinching && event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
            if (action == MotionEvent.ACTION_MOVE && isZoomed()) {
                scrollClamped(getScrollX() + lastX - event.getX(), getScrollY() + lastY - event.getY());
                refresh();
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
