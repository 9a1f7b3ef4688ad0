/*
 * Steps backward through a target's states by inverting the direction read from XML, so
 * reverseDirection true plays forward.
 */
package com.ralsavia.reader.model.folio.action;

import com.ralsavia.reader.model.folio.OverlayData2;

import org.w3c.dom.Element;

/**
 * PrevStateAction
 */
public class PrevStateAction extends NextStateAction {
    public PrevStateAction(OverlayData2 parent, Element xml) {
        super(parent, xml);
        setReverseDirection(!getReverseDirection());
    }
}
