package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ralsavia.reader.model.issue.Hyperlink;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.cache.PageBitmap;
import com.ralsavia.reader.util.cache.PageCache;

import java.util.ArrayList;

/**
 * One PDF page in the PPReaderView: the page bitmap rendered by the PageCache at the unzoomed
 * height (the thumbnail until then), a sharp tile of the visible part while zoomed, and the page's
 * rects and search highlights on top. Page units (PPPage bounds, link and highlight rects) are
 * scaled to the view's size.
 */
public class PageView extends View {
    private final PPPage page;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint rectPaint = new Paint();
    private final Paint highlightPaint = new Paint();
    private final Rect dst = new Rect();
    private boolean rendered;
    /** The unzoomed page height in pixels, set by the PPReaderView at layout. */
    int renderHeight;

    public PageView(Context context, PPPage page) {
        super(context);
        this.page = page;
        rectPaint.setColor(0x330000FF);
        highlightPaint.setColor(0x66FFFF00);
    }

    public PPPage getPage() { return page; }

    /** True once the page bitmap has been drawn. */
    public boolean isRendered() { return rendered; }

    /** Redraws after the PageCache finished a render for this view. */
    public void refresh() { invalidate(); }

    public ArrayList<Hyperlink> getAnnotations() { return new ArrayList<Hyperlink>(page.getAnnotations()); }

    /** The link's bounds in this view's coordinates. */
    public Rect getHotspotRect(Hyperlink link) {
        RectF r = toView(new RectF(link.getBounds()));
        return new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
    }

    private RectF toView(RectF r) {
        Rect b = page.getBounds();
        if (b != null && b.width() > 0 && b.height() > 0) {
            float sx = getWidth() / (float) b.width(), sy = getHeight() / (float) b.height();
            r.set((r.left - b.left) * sx, (r.top - b.top) * sy, (r.right - b.left) * sx, (r.bottom - b.top) * sy);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderHeight <= 0) {
            return;
        }
        PageCache cache = PageCache.getInstance();
        Bitmap bm = cache.getCachedBitmapOrRender(this, page, renderHeight, true);
        boolean full = bm != null;
        if (!full) {
            bm = cache.getThumbnail(this, page);
        }
        dst.set(0, 0, getWidth(), getHeight());
        if (bm != null && !bm.isRecycled()) {
            canvas.drawBitmap(bm, null, dst, paint);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        if (full && !rendered) {
            rendered = true;
            if (getParent() instanceof PPReaderView) {
                ((PPReaderView) getParent()).onPageRendered();
            }
        }
        if (getHeight() > renderHeight && getParent() instanceof View) {
            drawTile(canvas, cache, (View) getParent());
        }
        for (Rect r : page.getRects()) {
            canvas.drawRect(toView(new RectF(r)), rectPaint);
        }
        for (RectF r : page.getSearchHighlights()) {
            canvas.drawRect(toView(new RectF(r)), highlightPaint);
        }
    }

    /** Zoomed: the visible part of the page rendered at the zoomed size, from its top-left. */
    private void drawTile(Canvas canvas, PageCache cache, View container) {
        float x = Math.max(0, container.getScrollX() - getLeft());
        float y = Math.max(0, container.getScrollY() - getTop());
        if (x >= getWidth() || y >= getHeight()) {
            return;
        }
        PointF position = new PointF(x, y);
        PageBitmap tile = cache.getCachedEntry(page, getHeight(), getWidth(), position);
        if (tile != null && tile.getBitmap() != null && !tile.getBitmap().isRecycled()) {
            canvas.drawBitmap(tile.getBitmap(), x, y, paint);
        } else {
            cache.requestTileRender(this, page, position, getHeight(), getWidth());
        }
    }
}
