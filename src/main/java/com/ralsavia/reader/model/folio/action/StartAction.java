/*
 * Starts the resolved target and tells it whether to stop at its final frame.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * StartAction
 */
public class StartAction extends Action {
    private final boolean stopAtEnd;

    public StartAction(OverlayData2 owner, Element xml) {
        super(owner, xml);
        // Defaults to true here, while the DirectionalAction flag of the same name defaults to
        // false.
        this.stopAtEnd = FolioXmlUtils.getBoolean(xml, "stopAtEnd", true); //$NON-NLS-1$
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 theTarget = resolveTarget();
        assertWithMessage(theTarget != null, String.format("StartActionData.DoAction - can't find target '%s'", getTarget()));
        // The assertion only reports a missing target; this check keeps start from being called on
        // null.
        if (theTarget != null) {
            theTarget.start(listener, stopAtEnd);
        }
    }
}
