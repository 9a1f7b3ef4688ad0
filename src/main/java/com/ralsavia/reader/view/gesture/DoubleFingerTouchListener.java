/*
 * Turns raw two-finger touch events into one of three gesture modes: pinch zoom, a vertical
 * two-finger swipe, or a circular "undo / redo" motion. Each two-pointer ACTION_MOVE takes the
 * pointers' midpoint and passes it to the handler for the current mode. While the mode is UNKNOWN,
 * trackZoomOrSwipe watches the first moves and then picks ZOOMING or SWIPING. While SWIPING,
 * trackRotation adds up how much the midpoint curves, and showUndoHint switches to ROTATING once
 * that sum passes a threshold. Lifting the last finger calls reset, which clears every sample and
 * ends the reader view's gesture.
 */
package com.ralsavia.reader.view.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.view.PPReaderView;
import com.ralsavia.reader.view.PageView;

public class DoubleFingerTouchListener implements TouchListener {
	
	private PointF touchPoint;

	private int moveSamples;

	private final int maxPointers = 4;

	private final PPReaderView readerView;

	/**
	 * Swipe distance after which a two finger swipe switches to "undo" / "redo".
	 */
	private final float swipeThreshold = 40;

	private final float rotateThreshold = 20;
	
	private final float zoomMargin = 10;

	/**
	 * Minimal span used when computing two-point zoom
	 * 用于检测两点变焦的最小距离
	 */
	private final int minSpan = 20;

	private final float factor = 0.5f;

	private float leftSwipeDistance;
	private float rightSwipeDistance;
	private int sampleCount;
	private long lastEventTime;
	private float initialSpan;
	private int zoomSteps;
	private PointF[] startPoints;
	private PointF[] initialPoints;
	private long startEventTime;
	private float lastSwipeY;
	private enum GestureMode {
		ZOOMING, SWIPING, ROTATING, UNKNOWN,
	};

	private GestureMode mode = GestureMode.UNKNOWN;

	public DoubleFingerTouchListener(PPReaderView readerView) {
		pointTwoBack = origin;
		pointOneBack = origin;
		currentPoint = origin;
		startPoints = new PointF[2];
		initialPoints = new PointF[2];
		this.readerView = readerView;
		lastSwipeY = -1;
	}

	@Override
	public void onTouch(MotionEvent event) {
		
		// Masking with ACTION_MASK removes the pointer index from the action, so ACTION_POINTER_UP
		// matches no matter which finger was lifted.
		int action = event.getAction()&MotionEvent.ACTION_MASK;

		// get the current displayed page
		int currPageNumber = readerView.getPageNumber();

		if(currPageNumber >= 0) {
			
			PageView pageSlot = (PageView) readerView.getChildAt(currPageNumber - 1);
			
			// 手指抬起时，重置
			if ((action == MotionEvent.ACTION_UP) 
					|| action == MotionEvent.ACTION_POINTER_UP) {
				
				// The event still counts the finger being lifted, so lifting one of two fingers
				// gives a count of 2 and the gesture goes on; only the final ACTION_UP, with a
				// count of 1, resets it.
				if (event.getPointerCount() < 2) {
					// Stop gestures when finger lifted only if it's the last one.
					reset(pageSlot);
				}
	
			} else if (action == MotionEvent.ACTION_MOVE) {
				/*
				 * Action move is called when any finger is moving, so we have to check
				 * pointer count.
				 * 当任何手指移动时，ACTION_MOVE称为，我们必须检查指针计数。
				 * 处于移动中
				 */
				if (event.getPointerCount() == 2) {
					PointF midPoint = midpoint(event);
					switch (mode) {
					case UNKNOWN:
						
						// 检查是否可以放大或滑动
						PointF initialTouchPoint = new PointF(event.getX(0), event.getY(0));
						PointF currentTouchPoint = new PointF(event.getX(1), event.getY(1));
						
						// Straight-line distance between the two pointers, used
						// as the span for the zoom decision.
						float absolutePointerDistance = PointF.length(currentTouchPoint.x - initialTouchPoint.x,
								currentTouchPoint.y - initialTouchPoint.y);
						
						trackZoomOrSwipe(midPoint, absolutePointerDistance);
						
						break;
					case SWIPING:
						trackRotation(midPoint);
						showUndoHint();
						
						if (lastSwipeY == -1) {
							lastSwipeY = midPoint.y;
						}
						float delta = lastSwipeY - midPoint.y;
						lastSwipeY = midPoint.y;
						
						break;
					case ROTATING:
						trackRotation(midPoint);
						rotatePage(pageSlot);
						break;
					case ZOOMING:
						// Zooming only runs after the reader view has recorded a pinch start span.
						// It scales the zoom at pinch start by the ratio of spans, with the
						// current span held at minSpan or more. Example: a start span of 200, a
						// current span of 300 and a start zoom of 1.5 give a ratio of 1.5 and a
						// zoom of 2.25.
						if (readerView.getOnTouchPinchingStartSpan() > 0) {
							zoomSteps = 0;
							float ratio = Math.max(minSpan, readerView.computeSpan(event)) / readerView.getOnTouchPinchingStartSpan();
							float zoom = ratio * readerView.getOnTouchPinchingStartZoom();
							readerView.zoomAround(zoom, midPoint);
						}
						break;
					}
					PointF currentEventTouchPointLeft = new PointF(event.getX(0), event.getY(0));
					PointF currentEventTouchPointRight = new PointF(event.getX(1), event.getY(1));
	
					// initialPoints is filled only on the first two-finger move of a gesture, and
					// reset empties it again. startPoints is overwritten on every move.
					if (initialPoints[0] == null) {
						initialPoints[0] = currentEventTouchPointLeft;
						initialPoints[1] = currentEventTouchPointRight;
						startEventTime = event.getEventTime();
					}
					startPoints[0] = currentEventTouchPointLeft;
					startPoints[1] = currentEventTouchPointRight;
						
					lastEventTime = event.getEventTime();
				}
			} else {
				Log.e("ReaderApp", "PPDoubleFingerTouchListener.onTouchEvent - action: " + action);
			}
		}

	}

	public void reset(PageView pageSlot) {
		pointTwoBack = origin;
		pointOneBack = origin;
		currentPoint = origin;
		rightSwipeDistance = leftSwipeDistance = 0f;
		sampleCount = 0;
		touchPoint = null;
		moveSamples = 0;
		zoomSteps = 0;
		readerView.endGesture();
		mode = GestureMode.UNKNOWN;
		lastSwipeY = -1;
		
		initialPoints = new PointF[2];
		startPoints = new PointF[2];
		
	}

	
	private PointF pointTwoBack;
	private PointF pointOneBack;
	private PointF currentPoint;
	
	/**
	 * Shifts a window of the last three midpoints forward. The cross-product numerator is twice
	 * the signed area of the triangle they form, and it is divided by the length of the path, so
	 * straight movement gives about 0 and a curve gives a value whose sign shows the turning
	 * direction. The first four calls only fill the window, because the points start at origin.
	 */
	private void trackRotation(PointF point) {
		pointTwoBack = pointOneBack;
		pointOneBack = currentPoint;
		currentPoint = point;

		if (sampleCount > 3) {
			float angle3 = (pointTwoBack.x * pointOneBack.y
					- pointTwoBack.y * pointOneBack.x + pointTwoBack.y * currentPoint.x
					- pointTwoBack.x * currentPoint.y + pointOneBack.x * currentPoint.y - currentPoint.x * pointOneBack.y)
					/ (PointF.length(pointOneBack.x - pointTwoBack.x, pointOneBack.y - pointTwoBack.y)
							+ PointF.length(currentPoint.x - pointOneBack.x, currentPoint.y - pointOneBack.y));
			// Each sample subtracts zoomMargin from both sums, so small curves fade out and only a
			// steady turn in one direction can build up past swipeThreshold.
			leftSwipeDistance = leftSwipeDistance + angle3 - zoomMargin;
			rightSwipeDistance = rightSwipeDistance - angle3 - zoomMargin;
			// The negated comparison also sets a sum back to 0 when it is NaN, which happens when
			// the midpoint does not move and the divisor is 0.
			if (!(leftSwipeDistance > 0f)) {
				leftSwipeDistance = 0f;
			}
			if (!(rightSwipeDistance > 0f)) {
				rightSwipeDistance = 0f;
			}
		} else {
			sampleCount++;
		}
	}

	private void showUndoHint() {
		// When either sum passes 40, the mode changes to ROTATING. After that the SWIPING branch
		// no longer runs, so the hint is shown once per gesture.
		if (rightSwipeDistance > swipeThreshold || leftSwipeDistance > swipeThreshold) {
			readerView.beginGesture();
			mode = GestureMode.ROTATING;
			Toast.makeText(ReaderApplication.getInstance().getApplicationContext(),
					"Undo / Redo", Toast.LENGTH_SHORT).show();
		}
	}

	private void rotatePage(PageView pageSlot) {
	}

	/**
	 * The first call after reset only stores the span and the point. Later calls add the vertical
	 * midpoint movement into zoomSteps, which truncates it to an int. On the third later call the
	 * mode is chosen: the gesture zooms if zoomSteps is below 4 and the span has changed by more
	 * than zoomMargin, and otherwise it swipes. Example: an initial span of 200 and a span of 215
	 * with zoomSteps of 2 give ZOOMING, while a span of 205 gives SWIPING.
	 */
	private void trackZoomOrSwipe(PointF point, float span) {

		if (touchPoint != null) {
			float totalDelta = verticalDelta(point, touchPoint);

			moveSamples++;
			zoomSteps += totalDelta;

			if (moveSamples == 3) {
				if (zoomSteps < 4
						&& (span > initialSpan + zoomMargin || span < initialSpan
								- zoomMargin)) {
					readerView.beginGesture();
					mode = GestureMode.ZOOMING;
				} else {
					mode = GestureMode.SWIPING;
				}
			}
		}

		// moveSamples stays 0 only on the first call after reset, so initialSpan keeps the span of
		// the first move.
		if (moveSamples == 0) {
			initialSpan = span;
		}

		touchPoint = point;

	}

	private PointF origin = new PointF();

	private float verticalDelta(PointF start, PointF current) {

		float total = 0f;

		if (start != null && current != null) {
			total = current.y - start.y;
		}

		return total;

	}

	private PointF midpoint(MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		return new PointF(x, y);
	}

}
