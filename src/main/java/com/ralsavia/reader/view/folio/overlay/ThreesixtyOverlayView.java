/*
 * Shows one frame of an image sequence at a time and lets the user change the frame by horizontal
 * drags or flings, while a tap toggles playback. The current frame index lives in the
 * ThreesixtyOverlayData. Gestures change it through setFrame, and onTextUpdated reads it back,
 * picks the matching asset and loads its bitmap into an ImageSwitcher that cross-fades between
 * frames. A fling runs an OverScroller that a Timer thread polls, so the scroller is shared
 * between threads and guarded by synchronizing on it. The frame bitmap is recycled on detach and
 * loaded again on the next attach.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.AppResources;
import com.ralsavia.reader.activity.folioreader.adapter.ImageSwitcherFactory;
import com.ralsavia.reader.analytics.AnalyticsManager;
import com.ralsavia.reader.model.folio.OverlayAsset;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.model.folio.ThreesixtyOverlayData;
import com.ralsavia.reader.util.BitmapLoader;
import com.ralsavia.reader.util.BitmapSize;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.ScrollGateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThreesixtyOverlayView extends OverlayView {

    /**
     * Fills the whole overlay and cross-fades between frames; it is added to this view on attach
     * and removed on detach.
     */
    private final ImageSwitcher imageSwitcher;
    private final ThreesixtyOverlayData overlayData4;
    /**
     * Holds fling momentum in frame units; both the UI thread and the fling Timer thread use it,
     * so every use is inside synchronized (scroller).
     */
    private OverScroller scroller;
    /**
     * Timer of the latest fling; it is cancelled when a new fling starts, so only the newest fling
     * keeps setting frames.
     */
    private Timer scrollTimer;
    /**
     * Ensures the section is reported to analytics once per view, on the first frame load.
     */
    private boolean tracked = false;
    /**
     * Fraction of a frame, always in the range (-1, 1), carried between scroll events; each
     * accepted touch down resets it to 0.
     */
    private double scrollRemainder = 0;
    private final BitmapLoader imageLoader = new BitmapLoader(viewHost);
    /**
     * currentUri and currentType outlive a detach, so onAttachedToWindow can reload a frame whose
     * bitmap was recycled.
     */
    private Uri currentUri;
    private Bitmap currentBitmap;
    private PPIssueFolioData.ContentType currentType;

    public ThreesixtyOverlayView(final Context context, final OverlayContainer container,
                                 final boolean currentOrientationMode, final float scale, final FolioHost viewHost,
                                 final ScrollGateView gate, final PPFolioViewPager scroller,
                                 final ThreesixtyOverlayData forView) {
        super(context, forView, container, scale, viewHost, gate, scroller, currentOrientationMode);
        this.overlayData4 = forView;
        init();
        if (forView.isInteractive()) {
            // For interactive overlays the click listener is cleared, leaving taps to the gesture
            // callbacks below.
            setOnClickListener(null);
        }

        imageSwitcher = new ImageSwitcher(getContext());
        imageSwitcher.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imageSwitcher.setFactory(new ImageSwitcherFactory(context));
        final Animation in = AnimationUtils.loadAnimation(context, AppResources.Anim.fade_in);
        final Animation out = AnimationUtils.loadAnimation(context, AppResources.Anim.fade_out);

        // The new frame fades in over 100 ms with no start delay while the old one fades out over
        // 200 ms.
        in.setDuration(100);
        in.setStartOffset(0);
        out.setDuration(200);
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);

        if (ReaderApplication.initialized) {
            debugColor = Color.argb(90, 255, 255, 0);
        }

        this.scroller = new OverScroller(getContext(), new DecelerateInterpolator());
    }

    @Override
    protected void onAttachedToWindow() {
        addView(imageSwitcher);
        // The bitmap is null here when a detach recycled it, so the last frame is loaded again.
        if (null != currentUri && null == currentBitmap) {
            loadFrame(imageSwitcher, currentUri, currentType);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeView(imageSwitcher);
        // The drawable is cleared before recycling so the switcher never draws a recycled bitmap;
        // nulling the field makes the next attach reload the frame.
        if (null != currentBitmap) {
            ((ImageView) imageSwitcher.getCurrentView()).setImageDrawable(null);
            currentBitmap.recycle();
            currentBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    public ThreesixtyOverlayData getThreesixtyOverlayData() {
        return overlayData4;
    }

    @Override
    protected void onTextUpdated(final String text) {
        super.onTextUpdated(text);

        // Nothing happens when the sequence has no frames.
        final int numTSAssets = overlayData4.getFrameCount();
        if (numTSAssets > 0) {

            final int index = overlayData4.getCurrentFrame();

            // Only assets whose flag equals isInteractive() count as frames, so the frame index
            // points into this filtered list, not into all assets.
            final List<OverlayAsset> assets = filterAssets(overlayData.getAssets(), isInteractive());
            final OverlayAsset asset = assets.get(index);

            // Loading is skipped when the frame URI is unchanged, e.g. a text update that leaves
            // the frame where it was.
            if (currentUri == null || !asset.getUri().equals(currentUri)) {
                if (!tracked) {
                    AnalyticsManager.getInstance().trackIssueSection(overlayData4.getFolioData().getIssue2(), "threesixty", null, overlayData4.getSectionName());
                    tracked = true;
                }

                currentUri = asset.getUri();
                final PPIssueFolioData.ContentType type = asset.getType();
                currentType = type;
                loadFrame(imageSwitcher, currentUri, type);
            }
        }
    }

    private void loadFrame(final ImageSwitcher imageSwitcher, final Uri uri, final PPIssueFolioData.ContentType type) {
        // The bitmap is requested at the view's current size; the drawable is set through
        // runOnUiThread, which requires the context to be an Activity.
        final BitmapSize size = new BitmapSize(getWidth(), getHeight());
        currentBitmap = imageLoader.getBitmap(uri.toString(), type, size, false, false, 1);
        if (null != currentBitmap && imageSwitcher != null && !currentBitmap.isRecycled()) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BitmapDrawable draw = new BitmapDrawable(getResources(), currentBitmap);
                    imageSwitcher.setImageDrawable(draw);
                }
            });
        }
    }

    /**
     * Keeps, in their original order, the assets whose flag equals the given value; the result is
     * empty when none match.
     */
    private List<OverlayAsset> filterAssets(final List<OverlayAsset> allAssets, final boolean flagged) {
        final List<OverlayAsset> filtered = new ArrayList<OverlayAsset>();
        for (final OverlayAsset asset : allAssets) {
            if (asset.isFlagged() == flagged) {
                filtered.add(asset);
            }
        }
        return filtered;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        // Touch down is claimed only for playable or interactive overlays, and each claimed drag
        // starts with no fraction carried over.
        final boolean touched = register();
        if (touched) {
            scrollRemainder = 0;
        }
        return touched;
    }

    @Override
    protected boolean isTouchLocked() {
        return overlayData4.isInteractive();
    }

    private boolean register() {
        return overlayData4.isPlayable() || overlayData4.isInteractive();
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent arg0) {
        boolean touched = false;
        // A tap toggles between play and pause; both calls pass no listener.
        if (register()) {
            touched = true;
            if (!overlayData4.isPlaying()) {
                overlayData4.play(null, false);
            } else {
                overlayData4.pausePlayback(null);
            }

            Log.d("Ralsavia", String.format("ThreesixtyOverlayView.OnTapped - isPlaying: %s",
                    getThreesixtyOverlayData().isPlaying()));
        }

        Logger.log("folio.touch onSingleTapConfirmed handled: " + touched);
        return touched;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent arg0) {
        final boolean handled = register();
        Logger.log("folio.touch onSingleTapUp handled: " + handled);
        return handled;
    }

    @Override
    public boolean onScroll(final MotionEvent event, final MotionEvent event2, final float distanceX,
                            final float distanceY) {

        boolean touched = false;
        // Horizontal drags on an interactive overlay change the frame; any other drag goes to the
        // superclass.
        if (isHorizontalScroll((float) distanceX, (float) distanceY)) {

            final int numTSAssets = overlayData4.getFrameCount();
            if (numTSAssets > 0 && getWidth() > 0) {

                // fractional frame movement is carried over to the following scroll events
                double scrollChange = -distanceX / (getWidth() / numTSAssets * 0.8);
                // One frame spans 80% of width/frameCount pixels, with the integer division done
                // first. Example: width 800 and 36 frames give 22 × 0.8 = 17.6 px, so distanceX
                // -10 gives 0.568. The first such event leaves a remainder of 0.568 and moves
                // nothing. The second makes the remainder 1.136, adds its whole 1 to give 1.568,
                // keeps 0.136, and advances one frame.
                double frac = scrollChange - (int) scrollChange;
                scrollRemainder += frac;
                scrollChange += (int) scrollRemainder;
                scrollRemainder = scrollRemainder - (int) scrollRemainder;

                // Frames change only by whole steps; the current frame plus the whole part is
                // passed to setFrame without clamping.
                if (scrollChange >= 1 || scrollChange <= -1) {
                    final int manipulatedFrame = (int) scrollChange + overlayData4.getCurrentFrame();
                    Logger.log("OnScrollAction manipulatedFrame = " + manipulatedFrame);
                    overlayData4.setFrame(manipulatedFrame);
                }
            }
            touched = true;
            Logger.log("folio.touch ThreesixtyOverlay - onScroll handled true");
        } else {
            touched = super.onScroll(event, event2, distanceX, distanceY);
            Logger.log("folio.touch ThreesixtyOverlay - onScroll handled true");
        }
        return touched;
    }

    private boolean isHorizontalScroll(final float distanceX, final float distanceY) {
        // When zoomed in (scale > 1), every gesture on an interactive overlay counts as
        // horizontal. Otherwise the x component must exceed the y component. onFling applies the
        // same test to velocities.
        return overlayData4.isInteractive() && (scale > 1 || isMostlyHorizontal(distanceX, distanceY));
    }

    private boolean isMostlyHorizontal(final float distanceX, final float distanceY) {
        return Math.abs(distanceX) > Math.abs(distanceY);
    }

    @Override
    public boolean onFling(final MotionEvent arg0, final MotionEvent arg1, final float vX, final float vY) {
        final ThreesixtyOverlayData data = overlayData4;
        boolean touched = false;
        if (isHorizontalScroll(vX, vY)) {

            final int numTSAssets = data.getFrameCount();
            if ((numTSAssets > 0) && getWidth() > 0) {

                // The old fling is stopped and its timer cancelled under the lock, so the timer
                // thread cannot read the scroller while it restarts.
                synchronized (scroller) {
                scroller.forceFinished(true);
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                }

                touched = true;

                // Pixel velocity becomes frame velocity: frames/width × 0.8 × 1.2. Example: 36
                // frames on 720 px gives 0.05, and vX 2000 becomes 0.05 × 0.96 × 2000 = 96. The
                // fling starts at the current frame and stays between 0 and twice the frame count.
                final double ctrl = (double) numTSAssets / (double) getWidth();
                final double adjustedVX = ctrl * 0.8 * vX * 1.2;
                scroller.fling(data.getCurrentFrame(), 0, (int) adjustedVX, 0, 0, numTSAssets * 2, 0, 0);
                }

                // Every 50 ms the timer thread reads the scroller's position and sets it as the
                // frame; it cancels itself once the fling has finished.
                final Timer timer = new Timer();
                scrollTimer = timer;

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        final int newFrame;
                        synchronized (scroller) {
                            if (!scroller.computeScrollOffset()) {
                                timer.cancel();
                                return;
                            }
                            newFrame = scroller.getCurrX();
                        }
                        data.setFrame(newFrame);
                    }
                }, 0, 50);
            }
        }
        // Flings that this view did not consume go to the superclass.
        return !touched ? super.onFling(arg0, arg1, vX, vY) : touched;
    }

    private void init() {
    }

    @Override
    public void start(final FolioListener listener, final boolean restart) {
        overlayData4.play(listener, restart);
    }

    @Override
    public void stop(final FolioListener listener) {
        // Stop and reset both call stopAt with 0.
        overlayData4.stopAt(listener, 0);
    }

    @Override
    public void pause(final FolioListener listener) {
        overlayData4.pausePlayback(listener);
    }

    @Override
    public void reset(final FolioListener listener) {
        overlayData4.stopAt(listener, 0);
    }

    @Override
    public void sleep(final float sleepTime, final FolioListener listener) {
        // Playback pauses now and resumes after sleepTime seconds, e.g. 1.5 gives 1500 ms. The
        // no-argument Handler uses the calling thread's looper, so that thread needs one. The
        // listener is passed only to the resumed play.
        final Handler handler = new Handler();
        overlayData4.pausePlayback(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayData4.play(listener, false);
            }
        }, (long) (1000 * sleepTime));
    }

}
