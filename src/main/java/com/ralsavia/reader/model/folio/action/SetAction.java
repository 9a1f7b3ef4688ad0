/*
 * Sets one named attribute on the resolved target to a fixed value read from XML, and hands the
 * target the listener.
 */
package com.ralsavia.reader.model.folio.action;

import android.text.TextUtils;

import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.view.folio.overlay.FolioListener;

import org.w3c.dom.Element;

/**
 * SetAction
 */
public class SetAction extends Action {
    String attrName;
    String valueText;


    public SetAction(OverlayData2 owner, Element xml) {
        super(owner, xml);
        attrName = xml.getAttribute("attr");
        valueText = xml.getAttribute("value");

    }

    @Override
    protected void doAction(FolioListener listener) {
        // attr and value must both be non-empty; if either is empty, the target is not looked up
        // and nothing is set.
        if (!TextUtils.isEmpty(attrName) && !TextUtils.isEmpty(valueText)) {
            OverlayData2 dataObject = resolveTarget();
            assertWithMessage(dataObject!=null, String.format("SetActionData.DoAction - can't find target '%s'", getTarget()));
            if (dataObject != null) {
                dataObject.setAttribute(attrName, valueText, listener);
            }
        }
    }
}
