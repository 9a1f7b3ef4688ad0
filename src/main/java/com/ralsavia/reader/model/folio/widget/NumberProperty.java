/*
 * Holds a numeric widget setting parsed once as a double from the value tag;
 * WidgetConfiguration.getNumberValue returns it in place of the caller's default.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;

import org.w3c.dom.Element;

public class NumberProperty extends Property {
    
    private final double value;

    protected NumberProperty(FolioItem parent, Element domElem) {
        super(parent, domElem);
        
        value = FolioXmlUtils.getDoubleFromTag(domElem, "value", 0.0, true);
    }

    public double getValue() {
        return value;
    }
    
}
