/*
 * Wraps a file setting of a widget. The text of the first value element, prefixed with the
 * widget's folder path, becomes a Uri, and the type attribute of every objectType element is
 * gathered into a list.
 */
package com.ralsavia.reader.model.folio.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;

import com.ralsavia.reader.util.debug.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileProperty extends Property {

    private final Uri uri;
    
    private final List<String> objectTypes;
    
    public FileProperty(FolioItem parent, Element domElem, String relativePath) {
        super(parent, domElem);
        
        // Plain string concatenation: relativePath "/sd/widget/" and value "img.png" give
        // "/sd/widget/img.png". A missing value element or a value with no child node throws a
        // NullPointerException.
        uri = Uri.parse(
            relativePath +
            (
                (Element)
                domElem
                .getElementsByTagName("value")
                .item(0)
            )
            .getFirstChild()
            .getNodeValue()
        );
        Preconditions.checkArgument( uri != null );
        
        objectTypes = new ArrayList<String>();
        // Searches all descendants, so nested objectType elements are collected too, in document
        // order.
        NodeList l = domElem.getElementsByTagName("objectType");
        if( l != null && l.getLength() > 0 ) {

            for( int i = 0; i < l.getLength(); i++ ) {

                objectTypes.add(
                    ((Element)l.item(i))
                    .getAttribute("type")
                );

            }

        }
    }

    public Uri getUri() {
        return uri;
    }
    
}
