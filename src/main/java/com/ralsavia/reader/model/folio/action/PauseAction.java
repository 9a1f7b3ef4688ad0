/*
 * Pauses the resolved target and hands it the listener, which it calls when the pause is done.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * PauseAction
 */
public class PauseAction extends Action {
    public PauseAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 theTarget = resolveTarget();
        assertWithMessage(theTarget != null, String.format("PauseActionData.DoAction - can't find target '%s'", getTarget()));
        // The assertion only reports a missing target; this check keeps pause from being called on
        // null.
        if (theTarget != null) {
            theTarget.pause(listener);
        }
    }
}
