/*
 * Makes the resolved target sleep for the number of seconds in the time attribute, and hands it
 * the listener.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * SleepAction
 */
public class SleepAction extends Action {
    private final float duration;

    public SleepAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
        // A missing time attribute gives 0.
        this.duration = (float) FolioXmlUtils.getDouble(xml, "time", 0.0); //$NON-NLS-1$
    }

    @Override
    protected void doAction(FolioListener listener) {
        // Only a positive duration reaches the target; with zero or a negative time nothing
        // happens, and no target is looked up.
        if (duration > 0) {
            OverlayData2 target = resolveTarget();
            assertWithMessage(target != null, String.format("SleepActionData.DoAction - can't find target '%s'", getTarget()));
            if (target != null) {
                target.sleep(duration, listener);
            }
        }
    }
}
