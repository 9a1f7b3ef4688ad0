/*
 * Reads a list setting of a widget into a map from each listItem's id attribute to its text, taken
 * from the direct children of the first values element.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;

import com.ralsavia.reader.util.debug.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringListProperty extends Property {

    public final Map<String, String> items;
    
    protected StringListProperty(FolioItem parent, Element domElem) {
        super(parent, domElem);
        
        items = new HashMap<String, String>();
        
        Element stringsElement = (Element)domElem.getElementsByTagName("values").item(0);
        
        // Without a values element the map stays empty, so lookups through getStringValue return
        // null.
        if( stringsElement != null ) {
            
            NodeList strings = stringsElement.getChildNodes();
            Node node;
            Element ce;
            String name;
            
            for( int i = 0; i < strings.getLength(); i++ ) {
                
                node = strings.item(i);
                
                // Text and comment nodes between items are skipped; only element children are
                // checked.
                if( node instanceof Element ) {
                    
                    ce = (Element)node;
                    name = ce.getTagName();
                    
                    if( name.equals("listItem")) {
                        
                        // A repeated id keeps the text of the last listItem, and the HashMap does
                        // not keep document order.
                        items.put( ce.getAttribute("id"), ce.getTextContent() );
                        
                    } else {
                        
                        // Any other child element tag is rejected through Preconditions, with its
                        // tag name in the message.
                        Preconditions.checkArgument( false, "WidgetStringProperty - value of type <" + name + "> is not implemented" );
                        
                    }
                }
                
            }
            
        }
        
    }
    
    public Map<String, String> getItems() {
        return items;
    }
    
}
