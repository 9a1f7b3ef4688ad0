package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * Abstract action that plays through the states of its target.
 *
 * The <stopAtEnd> property specifies if the system should stop at the last state (true)
 * or keep repeating (false).
 *
 * The <reverseDirection> property specifies if the states are played normally (false)
 * or backwards (true).
 */
public abstract class DirectionalAction extends Action {
    private final boolean stopAtEnd;
    /**
     * Not final, so PrevStateAction can invert it after this constructor has read the XML.
     */
    private boolean reverseDirection;

    public DirectionalAction(FolioItem parent, Element xml) {
        super(parent, xml);
        // Both default to false: the states keep repeating and play forward.
        stopAtEnd = FolioXmlUtils.getBoolean(xml, "stopAtEnd", false); //$NON-NLS-1$
        reverseDirection = FolioXmlUtils.getBoolean(xml, "reverseDirection", false); //$NON-NLS-1$
    }

    public boolean getStopAtEnd() {
        return stopAtEnd;
    }

    public boolean getReverseDirection() {
        return reverseDirection;
    }

    protected void setReverseDirection(boolean value) {
        this.reverseDirection = value;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancelling also stops the target with no listener. PlaySlideShowAction calls
        // super.cancel first, so the target is stopped before its timer.
        OverlayData2 target = resolveTarget();
        if (target != null) {
            target.stop((FolioListener) null);
        }
    }

}
