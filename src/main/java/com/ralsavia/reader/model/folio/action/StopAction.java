/*
 * Stops the resolved target and hands it the listener; when no target is found, nothing happens.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * StopAction
 */
public class StopAction extends Action {
    public StopAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 theTarget = resolveTarget();
        if (theTarget != null) {
            theTarget.stop(listener);
        }
    }
}
