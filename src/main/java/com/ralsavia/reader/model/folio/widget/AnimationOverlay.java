/*
 * Exposes the settings of an animation widget, read from its WidgetConfiguration: the imageSrc
 * file URI, timing numbers, repeat and loop flags, and the chosen effect and easing ids. The
 * numeric and boolean getters fall back to fixed defaults when the property is absent or is of
 * another kind.
 */
package com.ralsavia.reader.model.folio.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.OverlayData2;

import org.w3c.dom.Element;

public class AnimationOverlay extends OverlayData2 {

    private final Uri imageUri;
    private final WidgetConfiguration config;

    public AnimationOverlay(FolioItem parent, Element overlayEl, WidgetConfiguration config) {
        super(parent, overlayEl);

        this.imageUri = config.getFileUri("imageSrc");
        this.config = config;
    }

    public Uri notifyEnterView() {
        return imageUri;
    }

    public double isContentActive() {
        return config.getNumberValue("delay", 0.0);
    }

    public double scheduleAutoStart() {
        return config.getNumberValue("duration", 0.3);
    }

    public int getRepeat() {
        // Truncates the configured number toward zero, so 2.9 gives 2 repeats.
        return (int) config.getNumberValue("repeat", 1);
    }

    public boolean isLoop() {
        return config.getBooleanValue("loop", false);
    }

    public String getEffect() {
        String effect = "";
        try {
            // Takes one key from the effect list's id map, and with several items the HashMap
            // decides which one. A missing property makes the chain throw, so the empty string is
            // returned.
            effect = config.getListProperty("effect").getItems().keySet().iterator().next();
        } catch (Exception e) {}
        return effect;
    }

    public String getEasing() {
        String easing = null;
        try {
            // Same lookup as getEffect, but yields null rather than an empty string when the
            // easing list is absent or empty.
            easing = config.getListProperty("easing").getItems().keySet().iterator().next();
        } catch (Exception e) {}
        return easing;
    }
}
