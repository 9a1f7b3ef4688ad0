package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

/**
 * An audio overlay: the sound file ("audioUrl", else its first asset), its start delay and whether
 * it keeps playing when the page pauses ("persistent").
 */
public class OverlayData extends OverlayData2 {

    private final String mediaPath;
    private final boolean persistent;

    public OverlayData(FolioItem parent, Element element) {
        super(parent, element);
        String url = FolioXmlUtils.getString(element, "audioUrl", null, true);
        if (url == null && getAssets() != null) {
            mediaPath = getAssets().get(0).getPath();
        } else {
            mediaPath = getContentStack().resolvePath(url, false, 0);
        }
        persistent = FolioXmlUtils.getBooleanFromTag(element, "persistent", false, true);
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** The start delay in milliseconds. */
    public double getDelay() {
        return autoStartDelay * 1000;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
