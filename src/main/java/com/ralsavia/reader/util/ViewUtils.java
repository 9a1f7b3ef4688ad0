/*
 * Static helpers that pick the call matching the platform API level for colors, drawables,
 * backgrounds and layout-listener removal, so callers need not check the version themselves.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

	public static int getColor(Context context, int resource) {
		Resources resources = context.getResources();
		// Marshmallow and later resolve the color against the context's theme; earlier versions
		// use the call without a theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			return resources.getColor(resource, context.getTheme());
		} else {
			return resources.getColor(resource);
		}
	}

	public static Drawable getDrawable(Context context, int resource) {
		Resources resources = context.getResources();
		// Lollipop and later resolve the drawable against the context's theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			return resources.getDrawable(resource, context.getTheme());
		} else {
			return resources.getDrawable(resource);
		}
	}

	public static void setBackground(android.view.View view, Drawable drawable) {
		// setBackground is used from Jelly Bean on; older versions fall back to
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void setBackgroundResource(View view, int resource) {
		setBackground(view, getDrawable(view.getContext(), resource));
	}

	public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// The comparison is strictly greater than Jelly Bean, so Jelly Bean itself takes the
		// removeGlobalOnLayoutListener path.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

}
