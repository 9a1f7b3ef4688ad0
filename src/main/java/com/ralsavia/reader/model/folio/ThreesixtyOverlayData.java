/*
 * Plays a frame sequence on the main thread: play posts the step runnable through a main-looper
 * Handler, and each run moves one frame forward and reposts itself every 1000/speed ms. It stops
 * when a finite play count runs out or pausePlayback removes it. setFrame wraps any index into the
 * frame range and reports "CurrentFrame"; stopAt pauses first, then jumps.
 */
package com.ralsavia.reader.model.folio;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * A 360 overlay: its assets are the frames (per orientation) shown one after the other at "speed"
 * frames a second, "playCount" times round (0: until paused). It can be turned by swiping
 * ("useTouch") and played or paused by a tap ("tapToPlayPause"). Listeners hear "CurrentFrame".
 */
public class ThreesixtyOverlayData extends OverlayData2 {

    /**
     * Number of assets whose isFlagged equals the first asset's; when it is 0, setFrame changes
     * nothing and play only completes its listener.
     */
    private final int frameCount;
    private final double speed;
    private final int playCount;
    private final boolean interactive;
    private final boolean playable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentFrame;
    /**
     * Steps left before playback stops by itself; 0 means endless, because the countdown only runs
     * while it is positive.
     */
    private int framesLeft;
    private boolean playing;
    private FolioListener playListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Catches a run that was already due when playback was paused.
            if (!playing) {
                return;
            }
            setFrame(currentFrame + 1);
            // Worked: playCount 2 with 36 frames sets framesLeft to 72, so playback pauses after
            // 72 steps. The listener is cleared before it is called, so a play started from
            // onComplete keeps its own listener.
            if (framesLeft > 0 && --framesLeft == 0) {
                pausePlayback(null);
                FolioListener listener = playListener;
                playListener = null;
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                // At speed 10 the delay is 100 ms; at 24 it is 41 ms, as the cast drops the
                // fraction of 41.67.
                handler.postDelayed(this, (long) (1000 / speed));
            }
        }
    };

    public ThreesixtyOverlayData(FolioItem parent, Element element) {
        super(parent, element);
        int count = 0;
        if (getAssets() != null) {
            for (OverlayAsset asset : getAssets()) {
                if (asset.isFlagged() == getAssets().get(0).isFlagged()) {
                    count++;
                }
            }
        }
        frameCount = count;
        double fps = FolioXmlUtils.getDoubleFromTag(element, "speed", 10, true);
        // Zero or negative speed falls back to 10 frames a second, which keeps the 1000/speed
        // delay finite.
        speed = fps > 0 ? fps : 10;
        playCount = FolioXmlUtils.getIntFromTag(element, "playCount", 1, true);
        interactive = FolioXmlUtils.getBooleanFromTag(element, "useTouch", true, true);
        playable = FolioXmlUtils.getBooleanFromTag(element, "tapToPlayPause", false, true);
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    /** Shows the given frame; frames go round, so -1 is the last one. */
    public void setFrame(int frame) {
        if (frameCount > 0) {
            // The double modulo keeps negative input in 0..frameCount-1: with 36 frames, -1 gives
            // 35 and 37 gives 1.
            currentFrame = ((frame % frameCount) + frameCount) % frameCount;
            notifyListeners("CurrentFrame");
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(FolioListener listener, boolean restart) {
        if (frameCount == 0) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        if (restart) {
            setFrame(0);
        }
        playListener = listener;
        framesLeft = playCount > 0 ? playCount * frameCount : 0;
        // When already playing, only the listener and the count are reset and no second step is
        // posted, so the frame rate does not double.
        if (!playing) {
            playing = true;
            handler.postDelayed(step, (long) (1000 / speed));
        }
    }

    public void pausePlayback(FolioListener listener) {
        playing = false;
        handler.removeCallbacks(step);
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void stopAt(FolioListener listener, int frame) {
        pausePlayback(null);
        setFrame(frame);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
