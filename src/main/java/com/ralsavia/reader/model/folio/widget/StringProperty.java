/*
 * Holds a text widget setting: the first description, multiline and value elements are read at
 * construction, and value is exposed.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;

import com.ralsavia.reader.util.debug.Preconditions;

import org.w3c.dom.Element;

public class StringProperty extends Property {

    private final String description;
    private final String value;
    private final boolean multiline;
    
    public StringProperty(FolioItem parent, Element domElem) {
        super(parent, domElem);
        
        // All three elements must exist, since item(0) on an absent tag gives null and the
        // following getTextContent call throws.
        description = domElem.getElementsByTagName("description").item(0).getTextContent();
        Preconditions.checkArgument( description != null );
        
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
        // gives false.
        multiline = Boolean.parseBoolean( domElem.getElementsByTagName("multiline").item(0).getTextContent() );
        
        value = domElem.getElementsByTagName("value").item(0).getTextContent();
        
        Preconditions.checkArgument( value != null );
    }

    public String getValue() {
        return value;
    }
    
}
