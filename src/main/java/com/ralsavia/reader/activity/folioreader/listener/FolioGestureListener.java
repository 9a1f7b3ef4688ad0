/*
 * Turns touch gestures on a folio page into scrolling and zooming of the current content stack,
 * which it fetches anew from the pager adapter each time, together with its vertical and
 * horizontal scroll views. One gestureState records whether the touch is a drag, fling, zoom or
 * double tap. onDown resets it, isGestureAllowed decides whether a new callback may take over, and
 * onUp2 reads it to settle scrolling when the finger lifts. Pinch scaling and double-tap zoom both
 * end in zoomTo, which sets the stack's zoom level and, after the next layout, scrolls to an
 * offset that keeps the pivot point in place. The scaling flag tells callers through isScaling
 * whether a zoom is running.
 */
package com.ralsavia.reader.activity.folioreader.listener;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.reader.chrome.FolioController;
import com.ralsavia.reader.model.folio.AssetFile;
import com.ralsavia.reader.model.folio.AssetTypes;
import com.ralsavia.reader.model.folio.ContentAsset;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.StackHorScrollView;
import com.ralsavia.reader.view.folio.StackVertScrollView;

import java.util.List;

/**
 * Gesture listener to manage touch interaction on folio pages
 *
 */
@SuppressWarnings("deprecation")
public class FolioGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    // pages adapter
    private FolioPagerAdapter pagerAdapter;
    // controller
    private FolioController folioController;

    // state of the current gesture
    private int gestureState;

    // gesture states
    static final int GS_ZOOM = 0;
    static final int GS_DOUBLE_TAP = 1;
    static final int GS_DRAG = 2;
    static final int GS_FLING = 3;
    /**
     * GS_NONE is the idle state, set by the constructor and by onDown at the start of each touch.
     */
    static final int GS_NONE = 4;

    
    /**
     * Created on the thread that builds the listener; double-tap zoom steps are posted to it.
     */
    private Handler handler = new Handler();
    private ZoomAnimator zoomAnimator = null;
    /**
     * True while a pinch or double-tap zoom runs; set by onScaleBegin, scaleAt and onDoubleTap,
     * and cleared by onScaleEnd, cancelZoom and the last animation step.
     */
    private boolean scaling = false;
    
    public FolioGestureListener(final FolioController contentStackView, final FolioPagerAdapter pagerAdapter) {
        this.folioController = contentStackView;
        this.pagerAdapter = pagerAdapter;
        gestureState = GS_NONE;
    }

    private boolean isDocumentReady() {
        // Gestures are ignored without a controller or while the download panel is shown.
        return this.folioController != null && !this.folioController.isDownloadPanelVisible();
    }

    private boolean isGestureAllowed(final int pGestureType) {
        // drag and fling may follow each other; other gestures are allowed only when no gesture
        // or the same gesture is in progress
        boolean retval = false;
        // During a drag, a fling is allowed and keeps the chain going, but a double tap is refused
        // until onDown resets the state; during a zoom, a drag request is refused because the
        // state is neither drag nor fling.
        if ((pGestureType == GS_FLING || pGestureType == GS_DRAG) && gestureState != GS_NONE)
            retval = (gestureState == GS_DRAG || gestureState == GS_FLING);  
        else if (gestureState == GS_NONE || gestureState == pGestureType)
            retval = true;
        return retval;
    }

    @Override
    public boolean onDown(final MotionEvent ev) {
        Logger.debug("folio.touch - onDown()");
    	// Each touch starts from GS_NONE, so a gesture state never carries over into the next
    	// touch.
    	this.gestureState = GS_NONE;
		return true;
    }
    
    /**
     * Not a GestureDetector callback, so the caller has to invoke it on finger release; it returns
     * false when the document is not ready or no gesture was recorded.
     */
    public boolean onUp2() {
        Logger.debug("folio.touch - onUp()");
        if (isDocumentReady()) {
        	switch (this.gestureState) {
        	case GS_ZOOM:
          		// snap to the current page after zooming
           		this.getVerticalScroll().snapToCurrentPage();
           		return true;
        	case GS_DOUBLE_TAP:
        	case GS_FLING:
        		return true;
        	case GS_DRAG:
                // A drag stops wherever the finger lifted, so both scroll views are told that
                // scrolling has ended.
                this.getVerticalScroll().onScrollSettled();
                this.getHorizontalScroll().onScrollEnd();
                return true;
        	default:
        		break;
        	}
        }
        return false;
    }

    @Override
    public boolean onScroll(final MotionEvent pE1, final MotionEvent pE2, final float pDistanceX, final float pDistanceY) {
        Logger.debug("folio.touch - onScroll(" + pE2.getAction() + ")");

        if (!isDocumentReady() || !isGestureAllowed(GS_DRAG)) {
            return false;
        }else {
        	gestureState = GS_DRAG;
        	// Uses the per-event pDistanceX/pDistanceY, negated so the values follow the finger
        	// motion.
        	return scrollBy((int)-pDistanceX, (int)-pDistanceY);
        }
    }

    /**
     * Subtracts the movement from the current scroll position; since onScroll passes negated
     * distances, a pDistanceX of 10 arrives as pDiffX -10 and gives nextX = scrollX + 10.
     */
    private boolean scrollBy(final int pDiffX, final int pDiffY) {
        if (getStackView() != null) {
        	final Point scrollPosition = getScrollPosition();
        	final int nextX = scrollPosition.x - pDiffX;
        	final int nextY = scrollPosition.y - pDiffY;
        	return scrollTo(new Point(nextX, nextY));
        }else{
            return false;
        }
    }
    
    private Point getScrollPosition() {
    	final int scrollX = getHorizontalScroll().getScrollX();
    	final int scrollY = getVerticalScroll().getScrollY();
    	return new Point(scrollX, scrollY);
    }
    
    /**
     * The target is clamped on each axis before both scroll views move; the result is true when
     * either clamped coordinate is above 0, so a scroll to the top-left corner reports false.
     */
    private boolean scrollTo(final Point pPosition) {
        if (getStackView() != null) {
        	final Point newPosition = clampPoint(pPosition);
        	getVerticalScroll().scrollToY(newPosition.y);
        	getHorizontalScroll().scrollToOffset(newPosition.x);
        	return (newPosition.x > 0 || newPosition.y > 0);
        }else{
            return false;
        }    	
	}
    
    private Point clampPoint(final Point pPoint) {
    	final int clampedX = clampScroll(pPoint.x, true);
    	final int clampedY = clampScroll(pPoint.y, false);
    	return new Point(clampedX, clampedY);		
	}

	/**
	 * With a maxScroll of 500, 620 becomes 500, -30 becomes 0 and 200 stays 200.
	 */
	private int clampScroll(final int pCoord, final boolean pHorizontal) {
		final int maxScroll = getStackView().maxScroll(pHorizontal);
		int retval = pCoord;
		
		if (pCoord > maxScroll) {
			retval = maxScroll;
		} else if (pCoord < 0) {
			retval = 0;
		}
		
		return retval;
	}

    @Override
    public boolean onFling(final MotionEvent pE1, final MotionEvent pE2, final float pVelocityX, final float pVelocityY) {
        Logger.debug("folio.touch - onFling()");
        if (!isDocumentReady() || !isGestureAllowed(GS_FLING)) {
            return false;
        }else{
        	gestureState = GS_FLING;
            final PointF signedVelocity = flingVelocity(pE1, pE2, pVelocityX, pVelocityY);
            return flingBy((int)signedVelocity.x, (int)signedVelocity.y);
        }
    }

    /**
     * Presenter logic for fling usecase
     * @param pEvent1
     * @param pEvent2
     * @param pVelocityX
     * @param pVelocityY
     * @return the velocity signed along the movement direction
     */
    private PointF flingVelocity(final MotionEvent pEvent1, final MotionEvent pEvent2, final float pVelocityX, final float pVelocityY) {
    	final float signedVelocityX = signedVelocity(pEvent1.getRawX(), pEvent2.getRawX(), pVelocityX);
    	final float signedVelocityY = signedVelocity(pEvent1.getRawY(), pEvent2.getRawY(), pVelocityY);
		return new PointF(signedVelocityX, signedVelocityY);
	}
    
	/**
     * Make sure parameter velocity has same sign as the delta between partial and final position
     * @param pFrom
     * @param pTo
     * @param pVelocity
     * @return the signed velocity
     */
	private float signedVelocity(final float pFrom, final float pTo, final float pVelocity) {
		// Compares signs by dividing each value by its absolute value: velocity -800 with a move
		// from 100 to 300 gives directions -1 and 1, so 800 is returned, matching the movement.
		final float velocityDirection = pVelocity / Math.abs(pVelocity);
		final float positionDelta = pTo - pFrom;
		final float positionDirection = positionDelta / Math.abs(positionDelta);
		return (velocityDirection == positionDirection) ? pVelocity : - pVelocity;
	}
	
    private boolean flingBy(final int pVelocityX, final int pVelocityY) {    	        
        if (getStackView() != null) {
            getHorizontalScroll().fling(-pVelocityX);
            getVerticalScroll().fling(-pVelocityY);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector pGestureDetector) {
        Logger.debug("folio.touch - onScaleBegin()");
        if (canScale()) {
        	// Only a scalable stack enters zoom state and is frozen; true is returned anyway, so
        	// the detector keeps sending scale events, which scaleAt then rejects through
        	// canScale.
        	gestureState = GS_ZOOM;
            getStackView().freeze();
        	scaling = true;
        }
        return true;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector pGestureDetector)  {
        final float scaleFactor = pGestureDetector.getScaleFactor();
        final float pivotX = pGestureDetector.getFocusX();
        final float pivotY = pGestureDetector.getFocusY();
        Logger.debug("folio.touch - onScale(). Factor: " + scaleFactor + ", Focus x,y : " + pivotX + " - " + pivotY);
        
        return scaleAt(scaleFactor, pivotX, pivotY);    
    }
    
    private boolean scaleAt(final float pDeltaZoom, final float pPivotX, final float pPivotY) {
        if (isDocumentReady() && canScale()) {
            // Stops any double-tap animation so it cannot compete with the pinch; it also clears
            // scaling, which the next line sets again.
            cancelZoom();
            scaling = true;
            
            final ContentStackView stackView = getStackView();
        	if (stackView != null) {
        		final float previousZoom = stackView.getZoomLevel();
        		final float rawZoom = previousZoom * pDeltaZoom;
        		final float maxZoom = 3.0f;
        		final float minZoom = 1.0f;
        		// Zoom multiplies and is clamped to 1 through 3: at zoom 2.5 a factor of 1.4 gives
        		// 3.5, clamped to 3.0, and a factor of 0.3 gives 0.75, clamped to 1.0.
        		final float newZoom = (rawZoom > maxZoom) ? maxZoom : (rawZoom < minZoom) ? minZoom : rawZoom;
        		final PointF pivot = new PointF(pPivotX, pPivotY);
        		return zoomTo(newZoom, pivot);
        	}
        }
        return false;
    }   

    @Override
    public void onScaleEnd(final ScaleGestureDetector pGestureDetector) {
        if (isDocumentReady() && canScale()) {
            // snap to the current page, whether zoomed or not
            this.getVerticalScroll().snapToCurrentPage();
        	// Unfreezing happens only when canScale still holds, matching the check that froze the
        	// stack in onScaleBegin.
        	getStackView().unfreeze();
        	scaling = false;
        }
    }
    
    private boolean canScale() {
    	boolean retval = false;
    	final ContentStackView stackView = getStackView();
    	
    	if (stackView != null) {
    		final ContentStackData stack = stackView.getStackData();
    		if (stack != null)
    			retval = isScalable(stackView, stack);
    	}
    	
        return retval;
    }
    
    private boolean isScalable(final ContentStackView pContentStackView, final ContentStackData pStack) {
    	// Scaling requires that the stack is not marked visible in the current orientation and
    	// that it either has PDF content or enables zooming.
    	return !isVisibleInCurrentOrientation(pContentStackView, pStack) && (hasPdfContent(pStack) || pStack.isZoomingEnabled());
    }
    
    private boolean isVisibleInCurrentOrientation(final ContentStackView pContentStackView, final ContentStackData pStack) {
    	final int orientation = pContentStackView.getResources().getConfiguration().orientation;
    	return pStack.isVisibleInOrientation(orientation);
    }
    
    private boolean hasPdfContent(final ContentStackData pStack){
		boolean lISPDFContent = false;
		final List<ContentAsset> lContentAssetList = pStack.getAssets();
		for(int i = 0; i < lContentAssetList.size(); i++){
			final ContentAsset lContentAsset = lContentAssetList.get(i);
			final AssetFile lAssetFile = lContentAsset.getRendition(AssetTypes.ViewType.CONTENT);
			// The first asset whose content rendition is a PDF decides; assets without a content
			// rendition are skipped, and an empty asset list gives false.
			if(lAssetFile != null && lAssetFile.getContentType() == AssetTypes.ContentType.PDF){
				lISPDFContent = true;
				break;
			}
		}
		return lISPDFContent;
	}

    private boolean zoomTo(final float pNewZoom, final PointF pPivot) {
    	return zoomTo(getStackView(), pNewZoom, pPivot);
    }
    
    private boolean zoomTo(final ContentStackView pContentStackView, final float pNewZoom, final PointF pPivot) {
		// computeZoomOffset is evaluated as an argument, before applyZoom changes the level, so it
		// still reads the old zoom to form its ratio.
		return (pContentStackView != null) ? applyZoom(pContentStackView, pNewZoom, computeZoomOffset(pNewZoom, pPivot, pContentStackView)) : false;
	}
    
    private boolean applyZoom(final ContentStackView pContentStackView, final float pNewZoom, final Point pOffset) {
    	boolean retval = false;
    	if (pContentStackView != null) {
		    pContentStackView.setZoomLevel(pNewZoom);
		    final ContentStackView view = pContentStackView;
			// The scroll waits for the next global layout, so the stack's size and scroll limits
			// reflect the new zoom first; the listener removes itself so it runs once, and the API
			// 16 check picks between the newer and older names of the same removal method.
			pContentStackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {					
				@Override
				public void onGlobalLayout() {
			        if (Build.VERSION.SDK_INT >= 16) {
			        	view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			        } else{
			        	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			        }
					scrollTo(pOffset);
				}
			});
			// True means the zoom level was set; the scroll follows later and its result is
			// dropped.
			retval = true;
    	}
	    return retval;
	}

	/**
	 * Moves the view so the point under the pivot stays put: going from zoom 1 to 2 with pivot
	 * (300, 400) gives ratio 2, scaled pivot (600, 800) and deltas (300, 400); with scroll (100,
	 * 0) on a stack larger than the screen, the offset is (400, 400).
	 */
	private Point computeZoomOffset(final float pNewZoom, final PointF pPivot, final ContentStackView pContentStackView) {
		final float zoomRatio = (pNewZoom / pContentStackView.getZoomLevel());
		final float scaledPivotX = pPivot.x * zoomRatio;
		final float scaledPivotY = pPivot.y * zoomRatio;
		final Point centerOffset = centerOffset(pContentStackView);
		final float centerX = centerOffset.x;
		final float centerY = centerOffset.y;
		final float scaledPivotDeltaX = scaledPivotX - pPivot.x;
		final float scaledPivotDeltaY = scaledPivotY - pPivot.y;
		final float newOffsetX = scaledPivotDeltaX + centerX;
		final float newOffsetY = scaledPivotDeltaY + centerY; 
		return new Point((int)newOffsetX, (int)newOffsetY);
	}

	private Point centerOffset(final ContentStackView pContentStackView) {
		final DisplayMetrics screenMetrics = ReaderApplication.getInstance().getScreenMetrics();
		final Point screen = new Point(screenMetrics.widthPixels, screenMetrics.heightPixels);
		final Point stack = new Point(pContentStackView.getStackWidth(), pContentStackView.getStackHeight());
		final Point scrollPosition = getScrollPosition();
		// A stack narrower than the screen gives minus half the gap, so width 800 on a 1080 screen
		// gives -140, which scrollTo later clamps to 0; otherwise the current scroll is used.
		final int offsetX = (stack.x < screen.x) ? (stack.x - screen.x) / 2 : scrollPosition.x;
		final int offsetY = (stack.y < screen.y) ? (stack.y - screen.y) / 2 : scrollPosition.y;
		return new Point(offsetX, offsetY);
	}	

	@Override
    public boolean onSingleTapConfirmed(final MotionEvent pEvent) {
        // Returns false, so a confirmed single tap is not reported as handled here.
        return false;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent pEvent) {
        // Starts a ZoomAnimator that toggles between zoom 1 and 3 in steps; the first step is
        // posted rather than run directly, and the stack stays frozen until the last step
        // unfreezes it.
        if (isDocumentReady() && canScale() && isGestureAllowed(GS_DOUBLE_TAP)) {
            gestureState = GS_DOUBLE_TAP;
            cancelZoom();
            this.zoomAnimator = new ZoomAnimator(pEvent);
            getStackView().freeze();
            handler.postDelayed(this.zoomAnimator, 0);
        	this.scaling = true;                    

            return true;
        }

        return false;
    }    
    
    @Override
    public boolean onDoubleTapEvent(final MotionEvent pEvent) {
        return false;
    }
    
    private void cancelZoom() {
    	// Removing the callback drops a step that has not run yet, and the cancelled flag stops a
    	// step whose layout listener is still pending from posting the next one.
    	this.handler.removeCallbacks(this.zoomAnimator);
    	if (this.zoomAnimator != null)
    		this.zoomAnimator.cancelled = true;
    	this.scaling = false;
	}

	public boolean isScaling() {
    	return this.scaling;
    }
    
    @Override
    public boolean onSingleTapUp(final MotionEvent pE) {
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent pE) {
    }

    @Override
    public void onLongPress(final MotionEvent pE) {

    }

    // region Convenience utilities
    private ContentStackView getStackView() {
        // Fetched on every call, so all helpers act on whatever stack the pager adapter reports
        // now, which may be null.
        return this.pagerAdapter.getContentStack();
    }
    
    private StackVertScrollView getVerticalScroll() {
    	return this.pagerAdapter.getVertScrollView();
    }
    
    private StackHorScrollView getHorizontalScroll() {
    	return this.pagerAdapter.getHorScrollView();
    }
    // endregion

    private class ZoomAnimator implements Runnable {
    	
    	/**
    	 * Number of steps used to split the distance between the start zoom and the target.
    	 */
    	private final int steps = 5;
		private float zoom;
    	private float focusX;
    	private float focusY;
    	private boolean zoomingIn;
    	private float targetZoom;
    	private float step;
    	private boolean cancelled = false;
    	private final ContentStackView stackView; // careful!: possible reference to an old view

		ZoomAnimator(final MotionEvent pEvent) {
    		this.stackView = getStackView();
			final float touchX = pEvent.getX();
			final float touchY = pEvent.getY();
			
			this.zoom = getStackView().getZoomLevel();
			// The touch point is stored at zoom 1 scale, so each step can rescale it by the zoom
			// it starts from.
			this.focusX = touchX / this.zoom;
	    	this.focusY = touchY / this.zoom; 
	    	// Any zoom above 1 goes back to 1, and zoom 1 goes to 3 with steps of about (3 - 1) /
	    	// 5 = 0.4; clamping each step to the 1 to 3 range makes the zoom land exactly on the
	    	// target, which the equality check in the layout listener needs in order to stop.
	    	this.targetZoom = (this.zoom > 1.0f) ? 1.0f : 3.0f;
	    	this.step = (Math.max(this.zoom, this.targetZoom) -  Math.min(this.zoom, this.targetZoom)) / this.steps;
	    	this.zoomingIn = (this.targetZoom > this.zoom);
		}

		@Override
		public void run() {
	    	// Keeps the zoom from before this step, so the pivot is the touch point at the scale
	    	// now on screen.
	    	final float zoomStep = this.zoom;
			if (this.zoomingIn)
	    		this.zoom += this.step;
	    	else
	    		this.zoom -= this.step;
			if (this.zoom > 3.0f)
				this.zoom = 3.0f;
			else if (this.zoom < 1.0f)
				this.zoom = 1.0f;
			
			final PointF pivot = new PointF(this.focusX * zoomStep, this.focusY * zoomStep);
			zoomTo(this.stackView, this.zoom, pivot);
			
			// The next step is posted only after this step's layout has happened; a cancelled
			// animator stops here, and the final step snaps to the page, unfreezes the stack and
			// clears scaling.
			this.stackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
			        if (Build.VERSION.SDK_INT >= 16) {
			        	ZoomAnimator.this.stackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			        } else{
			        	ZoomAnimator.this.stackView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			        }
			        if (ZoomAnimator.this.cancelled)
			        	return;
			        if (ZoomAnimator.this.zoom != ZoomAnimator.this.targetZoom)
			        	handler.postDelayed(ZoomAnimator.this, 0);
			        else {
						getVerticalScroll().snapToCurrentPage();
						getStackView().unfreeze();
						scaling = false;
					}
				}
			});
			
		}
    }
}
