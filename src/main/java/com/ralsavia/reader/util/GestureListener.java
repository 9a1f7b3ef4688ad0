/*
 * Callback for a scroll gesture: cumulative movement updates per pointer count, then an end
 * signal.
 */
package com.ralsavia.reader.util;

public interface GestureListener {

	void onScroll(int pointerCount, float totalMovementX, float totalMovementY);

	void onDone();

}
