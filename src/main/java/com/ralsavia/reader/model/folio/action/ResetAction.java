/*
 * Returns the resolved target to its default state, hands it the listener and logs the reset.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * ResetAction
 */
public class ResetAction extends Action {
    public ResetAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 target = this.resolveTarget();
        // The assertion only reports a missing target; the check below keeps reset and the log
        // line from using null.
        assertWithMessage(target != null, String.format("ResetActionData.DoAction - can't find target '%s'", getTarget()));
        if (target != null) {
            target.reset(listener);
            Logger.debug(String.format("ResetActionData.DoAction - target: %s %s", target, target.toString()));
        }
    }

}
