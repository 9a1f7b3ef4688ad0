/*
 * Runs a slide show on a stateful target with a java.util.Timer. The first doAction triggers a
 * container target and schedules a repeating tick. Each tick advances the target by one slide, and
 * a tick whose advance returns false stops the timer. With toggle set, later calls pause the show
 * and restart it. The timer field, the running flag and each tick share this object's monitor, so
 * tasks from a replaced timer do nothing.
 */
package com.ralsavia.reader.model.folio.action;

import android.util.Log;

import com.ralsavia.reader.model.folio.ContainerOverlayData;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.PPIssueFolioData;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;

/**
 * PlaySlideShowAction
 */
public class PlaySlideShowAction extends DirectionalAction {
    private final boolean toggle;

    private double delaySeconds;
    private String transitionDuration;

    private Timer timer;

    private boolean running = false;

    public PlaySlideShowAction(OverlayData2 owner, Element xml) {
        super(owner, xml);
        delaySeconds = FolioXmlUtils.getDouble(xml, "delay", 2.0); //$NON-NLS-1$
        // Limits the delay to between 0.125 and 60 seconds: 0.05 becomes 0.125 and 90 becomes 60,
        // and a missing attribute gives 2.
        delaySeconds = clamp(0.125, delaySeconds, 60.0);
        transitionDuration = xml.getAttribute(transitionAttribute).toUpperCase();
        toggle = FolioXmlUtils.getBoolean(xml, "toggle", false);  //$NON-NLS-1$
    }

    @Override
    public void applyVisibility(PPIssueFolioData.ContentVisibility mode, boolean fade) {
        super.applyVisibility(mode, fade);
        // Any mode other than ContentActive stops the timer without notifying a listener, so the
        // show stops ticking while its overlay is inactive.
        if (mode != PPIssueFolioData.ContentVisibility.ContentActive) {
            Log.d("FolioReader", String.format("PlaySlideShowActionData.SetRenderingMode - stopping %s", this)); //$NON-NLS-1$
            stopTimer(null);
        }
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 theTarget = resolveTarget();
        if (theTarget != null) {
            if (theTarget instanceof ContainerOverlayData) {
                ((ContainerOverlayData) theTarget).trigger();
            }
        }
        synchronized (this) {
            // A null timer means the show was never started or has been stopped, so it starts
            // after the full delay. A paused timer stays non-null, so with toggle set the next
            // call restarts it with no extra delay.
            if (timer == null) {
                startTimer(listener, delaySeconds);
            } else {
                // We are toggling on/off
                if (toggle) {
                    if (running) {
                        pauseTimer(listener);
                    } else {
                        startTimer(listener, 0);
                    }
                }
            }
        }
    }

    private synchronized void startTimer(final FolioListener listener, double initialDelaySeconds) {
        Log.d("FolioReader", String.format("PlaySlideShowActionData.DoActionAsync - starting %s", this));
        // Example: with an empty duration attribute, a target transition of 0.5 seconds and the
        // default delay of 2 seconds, the period is 2500 ms.
        long delayMillis = parseMillis(transitionDuration) + (long) (initialDelaySeconds * 1000);
        // Timer.schedule rejects a period that is not positive. A toggle restart with zero
        // transition time gives 0, so the period is raised to 100 ms.
        if (delayMillis <= 0) {
            delayMillis = 100;
        }
        final Timer thisTimer = new Timer();
        timer = thisTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (PlaySlideShowAction.this) {
                    // A task from a paused timer sees running false, and a task from a replaced or
                    // stopped timer sees a different timer, so neither does anything.
                    if (timer == thisTimer && running) {
                        tick(listener);
                    }
                }
            }
        }, delayMillis, delayMillis);
        running = true;
    }

    private void tick(FolioListener listener) {
        OverlayData2 theTarget = resolveTarget();
        if (theTarget instanceof StatefulTarget) {
            StatefulTarget target = (StatefulTarget) theTarget;
            boolean done = target.advanceSlideShow(getReverseDirection(), getStopAtEnd(), parseSeconds(transitionDuration), null);
            Log.d("FolioReader", String.format("PlaySlideShowActionData.Timer_Tick - completed %s", this));
            // When advanceSlideShow reports that the show is over, the timer is cancelled and the
            // listener from the starting call is told.
            if (!done && running) {
                stopTimer(listener);
            }
        }
    }

    /**
     * Pauses the slide show animation.
     */
    private synchronized void pauseTimer(FolioListener listener) {
        if (timer != null) {
            timer.cancel();
        }
        running = false;
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Stops the slide show animation.
     */
    private synchronized void stopTimer(FolioListener listener) {
        if (timer != null) {
            timer.cancel();
        }
        // Unlike pausing, clearing the field lets the next doAction start a fresh timer with the
        // full delay.
        timer = null;

        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        stopTimer(null);
    }

    private double clamp(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }
}
