package com.ralsavia.reader.util;

import android.view.View;

/**
 * Told when a view scrolls, with its new and old scroll positions.
 */
public interface ScrollChangedListener {

	void onScrollChanged(View view, int x, int y, int oldx, int oldy);
}
