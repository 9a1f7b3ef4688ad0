/*
 * The constructor inflates the layout, then lets the subclass bind its views and set their first
 * state. show and hide add that single view to the window manager, or remove it. The window wraps
 * its content, is translucent, and takes neither focus nor touches, so taps pass through to what
 * lies below.
 */
package com.ralsavia.reader.view.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A layout shown in its own window above the app (from a service), at the subclass's gravity.
 */
public abstract class BaseOverlay {

    private final WindowManager windowManager;
    private final View view;

    protected BaseOverlay(Context context, int layoutId) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        // These run inside the base constructor, so subclass fields that have initializers are not
        // yet assigned when they are called.
        bindViews();
        initStatuses();
    }

    public abstract int getLayoutGravity();

    protected abstract void bindViews();

    protected abstract void initStatuses();

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    public void show() {
        // The parent check makes repeated show or hide calls harmless instead of adding or
        // removing the view twice.
        if (view.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = getLayoutGravity();
            windowManager.addView(view, params);
        }
    }

    public void hide() {
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
    }
}
