/*
 * Steps a stateful target through its sequence of states, using the direction and stop-at-end
 * flags that DirectionalAction reads.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.util.debug.Preconditions;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * NextStateAction
 */
public class NextStateAction extends DirectionalAction {
    public NextStateAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
    }

    @Override
    protected void doAction(FolioListener listener) {
        OverlayData2 target = resolveTarget();
        // The assertion reports a missing target; a null target also fails the instanceof check,
        // so playSequence is never reached with null.
        Preconditions.assertNotNull(target, "StateActionData.SetFollowingState - can't find action target");
        if (target instanceof StatefulTarget) {
            StatefulTarget statefulTarget = (StatefulTarget) target;
            statefulTarget.playSequence(getReverseDirection(), getStopAtEnd(), listener);
        }
    }
}
