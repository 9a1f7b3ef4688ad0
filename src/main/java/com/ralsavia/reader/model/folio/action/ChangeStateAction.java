/*
 * Moves a stateful target to the state named in XML, over a transition time read from the
 * stateTransitionDuration attribute.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.FolioXmlUtils;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * ChangeStateAction
 */
public class ChangeStateAction extends Action {
    private final String state;
    private final String transitionDuration;

    public ChangeStateAction(OverlayData2 owner, Element xml) {
        super(owner, xml);
        state = xml.getAttribute("state"); //$NON-NLS-1$
        assertTrue(!FolioXmlUtils.isBlank(state));
        // An empty attribute makes parseSeconds fall back to the target's own transition duration;
        // a value such as 1.5 gives 1.5 seconds.
        transitionDuration = xml.getAttribute(transitionAttribute).toUpperCase();
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 container = resolveTarget();
        // Only targets that implement StatefulTarget can change state; any other target is left as
        // it is.
        if (container != null && container instanceof StatefulTarget) {
            StatefulTarget statefulTarget = (StatefulTarget) container;
            float transitionDurationSeconds = parseSeconds(transitionDuration);
            statefulTarget.transitionTo(state, transitionDurationSeconds, listener);
        }
    }
}
