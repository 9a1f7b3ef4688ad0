/*
 * Grid built on a GridLayoutManager that starts with one span. setRequestedColumnCount changes the
 * span count, and AsymmetricFeedAdapter supplies each item's span through setSpanSizeLookup. A
 * decoration reads horizontalSpacing at layout time and adds it to every item's right edge.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid of the requested column count where an item may cover several columns (its
 * AsymmetricItem's column span), with the requested horizontal spacing between columns.
 */
public class AsymmetricRecyclerView extends RecyclerView {

    private final GridLayoutManager layoutManager;
    private int horizontalSpacing;

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item gets this right inset, including the last one in a row.
                outRect.right = horizontalSpacing;
            }
        });
    }

    public void setRequestedColumnCount(int columns) {
        // Counts below 1 are raised to 1, so 0 or -2 gives a single column and the layout manager
        // always has at least one span.
        layoutManager.setSpanCount(Math.max(1, columns));
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        // Item offsets are cached, so the decorations must be invalidated for the new spacing to
        // show.
        invalidateItemDecorations();
    }

    public int getColumnCount() {
        return layoutManager.getSpanCount();
    }

    void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup lookup) {
        layoutManager.setSpanSizeLookup(lookup);
    }
}
