package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot of the newsstand page indicator: the enabled dot (the current page) is opaque, the
 * others are faint.
 */
public class PageIndicatorDot extends View {

    private static final float DOT_DP = 8;
    private static final float MARGIN_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorDot(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        setEnabled(false);
    }

    /**
     * Layout of each of count dots in a row: 8dp dots 4dp apart, shrunk so that the row fits the
     * screen width.
     */
    public static LinearLayout.LayoutParams createParams(Context context, int count, int screenWidth) {
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        int margin = Math.round(MARGIN_DP * density);
        int size = Math.round(DOT_DP * density);
        if (count > 0 && count * (size + 2 * margin) > screenWidth) {
            size = Math.max(1, screenWidth / count - 2 * margin);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        paint.setAlpha(enabled ? 255 : 90);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
