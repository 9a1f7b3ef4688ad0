package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

/**
 * A video overlay: the video file ("videoUrl", resolved in the content stack), auto play, looping
 * and start delay, and whether it is playing.
 */
public class VideoOverlay extends OverlayData2 {

    private final Uri videoUri;
    private final boolean autoPlay;
    private final boolean looping;
    private final float delay;
    private boolean playing;
    private int index;

    public VideoOverlay(FolioItem parent, Element element) {
        super(parent, element);
        videoUri = getContentStack().resolveUri(FolioXmlUtils.getString(element, "videoUrl", null, true), false);
        autoPlay = autoStart;
        looping = FolioXmlUtils.getBooleanFromTag(element, "loop", false, true);
        delay = (float) autoStartDelay;
    }

    /** A video of a widget (its config.xml names the file). */
    public VideoOverlay(FolioItem parent, Element element, Uri videoUri, boolean autoPlay, boolean inContext,
                        boolean controls, boolean fullscreen, boolean looping, float delay) {
        super(parent, element);
        this.videoUri = videoUri;
        this.autoPlay = autoPlay;
        this.looping = looping;
        this.delay = delay;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isLooping() {
        return looping;
    }

    /** A delayed video is started by the overlay's auto start. */
    public boolean isDelayed() {
        return delay > 0;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The playback position (ms) to start from. */
    public int getIndex() {
        return index;
    }
}
