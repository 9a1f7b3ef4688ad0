/*
 * Works out the column count once from the activity's display metrics and builds a
 * GridLayoutManager with it. getSpanCount prepares lazily, so asking for the count or the layout
 * manager before prepare still works.
 */
package com.ralsavia.reader.fragment.archive;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The panel archive's grid: as many columns of at least COLUMN_WIDTH_DP as the screen width holds,
 * one at least.
 */
public class ArchiveRecyclerAdapter implements ArchiveAdapter {

    private static final int COLUMN_WIDTH_DP = 160;

    private final Activity activity;
    private int spanCount;

    public ArchiveRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare() {
        float density = activity.getResources().getDisplayMetrics().density;
        int widthDp = (int) (activity.getResources().getDisplayMetrics().widthPixels / density);
        // Example: 1080 px at density 2.625 is 411 dp, and 411 / 160 gives 2 columns; a 100 dp
        // width gives 0, raised to 1.
        spanCount = Math.max(1, widthDp / COLUMN_WIDTH_DP);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, getSpanCount());
    }

    @Override
    public int getSpanCount() {
        // Zero means not yet prepared, because prepare never leaves it below 1.
        if (spanCount == 0) {
            prepare();
        }
        return spanCount;
    }
}
