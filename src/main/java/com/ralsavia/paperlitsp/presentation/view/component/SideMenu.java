package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.f.a.c_2;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The home activities' side menu, over the side-menu library's items (c_2). Attached to an
 * activity it wraps the activity's content; its items (position 0 on top, 1 below) sit in a column
 * on the left that shows when the menu opens, the content then shrinking to the scale value at the
 * right. A horizontal swipe of a third of the width opens it (0: rightwards, 1: leftwards, unless
 * switched off), except from the views given to add(); a touch on the shrunk content closes it.
 */
public class SideMenu extends FrameLayout {
    private final List<List<c_2>> items = new ArrayList<List<c_2>>();
    private final List<View> noSwipeViews = new ArrayList<View>();
    private final LinearLayout column;
    private final ScrollView columnScroll;
    private ViewGroup decor;
    private View content;
    private float scale = 0.5f;
    private int disabledSwipe = -1;
    private boolean open;
    private float downX;
    private boolean swipeAllowed;

    public SideMenu(Activity activity) {
        super(activity);
        items.add(new ArrayList<c_2>());
        items.add(new ArrayList<c_2>());
        column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        columnScroll = new ScrollView(activity);
        columnScroll.addView(column);
        columnScroll.setVisibility(GONE);
        addView(columnScroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Wraps the activity's content (the decor view's child) in this menu. */
    public void attachTo(Activity activity) {
        decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Lets the menu go with the activity's window: its views stay, so each is detached once, with the window. */
    public void destroy() {
        decor = null;
    }

    public void setScaleValue(float scale) {
        this.scale = scale;
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipe = direction;
    }

    public void show() {
        open = true;
        columnScroll.setVisibility(VISIBLE);
        content.setPivotX(content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scale);
        content.setScaleY(scale);
    }

    public void hide() {
        open = false;
        columnScroll.setVisibility(GONE);
        content.setScaleX(1);
        content.setScaleY(1);
    }

    /** Closes the menu; the direction doesn't matter, there is one column. */
    public void hide(int direction) {
        hide();
    }

    public boolean isOpen() {
        return open;
    }

    /** True while the menu is closed and so can be opened. */
    public boolean isMenuEnabled() {
        return !open;
    }

    /** A view from which swiping doesn't open the menu. */
    public void add(View view) {
        noSwipeViews.add(view);
    }

    /** Forgets the views given to add(). */
    public void clear() {
        noSwipeViews.clear();
    }

    public List<c_2> getItems(int position) {
        return items.get(position);
    }

    /** Shows these items at the position (0 top, 1 below) in place of the ones there. */
    public void addItems(List<c_2> list, int position) {
        items.set(position, new ArrayList<c_2>(list));
        column.removeAllViews();
        for (List<c_2> part : items) {
            for (c_2 item : part) {
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                column.addView(item);
            }
        }
    }

    /** The menu's background, read from the URL on another thread. */
    public void setBackgroundFromUrlString(final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            setBackground(new BitmapDrawable(getResources(), bitmap));
                        }
                    });
                } catch (Exception e) {
                    Log.w("SideMenu", "background " + url, e);
                }
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect shown = new Rect();
        content.getHitRect(shown);
        if (open && shown.contains((int) event.getX(), (int) event.getY())) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            swipeAllowed = !open && !onNoSwipeView(event);
        } else if (swipeAllowed && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            int direction = dx > 0 ? 0 : 1;
            if (Math.abs(dx) > getWidth() / 3f && direction != disabledSwipe) {
                swipeAllowed = false;
                show();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean onNoSwipeView(MotionEvent event) {
        Rect bounds = new Rect();
        for (View view : noSwipeViews) {
            view.getGlobalVisibleRect(bounds);
            if (view.isShown() && bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
