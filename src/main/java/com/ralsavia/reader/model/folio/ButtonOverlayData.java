package com.ralsavia.reader.model.folio;

import com.ralsavia.reader.model.folio.action.Action;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A button overlay: its state images are its assets (tagged normal, down, selected, disabled), its
 * actions its event bindings. The click action runs in touch mode 0.
 */
public class ButtonOverlayData extends OverlayData2 {

    private final int touchMode;

    public ButtonOverlayData(FolioItem parent, Element element) {
        super(parent, element);
        touchMode = FolioXmlUtils.getIntFromTag(element, "touchMode", 0, true);
    }

    public Map<String, Action> getActions() {
        return getEventActions();
    }

    public int getTouchMode() {
        return touchMode;
    }
}
