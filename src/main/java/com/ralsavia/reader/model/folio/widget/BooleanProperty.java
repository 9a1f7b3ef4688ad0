/*
 * Holds a boolean widget setting parsed once from the element's value tag;
 * WidgetConfiguration.getBooleanValue reads it by property id.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;

import org.w3c.dom.Element;

public class BooleanProperty extends Property {

    private final boolean value;

    protected BooleanProperty(FolioItem parent, Element domElem) {
        super(parent, domElem);

        value = FolioXmlUtils.getBooleanFromTag(domElem, "value", false, true);
    }

    public boolean getValue() {
        return value;
    }

}
