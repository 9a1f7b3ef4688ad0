/*
 * Base of the typed widget settings. Each one holds the id attribute and the optional label text
 * of its XML element, and the create factory picks the subclass from the element's tag name.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.FolioXmlUtils;

import com.ralsavia.reader.util.debug.Preconditions;

import org.w3c.dom.Element;

public abstract class Property {

    private final String id;
    private final String label;

    protected Property(FolioItem parent, Element domElem) {

        this.id = domElem.getAttribute("id");
        Preconditions.checkArgument(!FolioXmlUtils.isBlank(id));

        // Uses the first label found anywhere below the element; without one the label stays null.
        final Element labelElem = (Element)domElem.getElementsByTagName("label").item(0);
        this.label = labelElem != null ? labelElem.getTextContent() : null;

    }

    public static Property create( FolioItem parent, Element domElem, String relativePath ) {

        final String name = domElem.getTagName();

        // Unknown tag names yield null, which WidgetConfiguration skips; only fileProperty uses
        // relativePath.
        return (
            name.equals("fileProperty") ?
            new FileProperty(parent, domElem, relativePath) :
            name.equals("stringProperty") ?
            new StringProperty(parent, domElem) :
            name.equals("numberProperty") ?
            new NumberProperty(parent, domElem) :
            name.equals("stringListProperty") ?
            new StringListProperty(parent, domElem) :
            name.equals("booleanProperty") ?
            new BooleanProperty(parent, domElem) :
            null
        );

    }


    public String getId() {
        return id;
    }
}
