/*
 * Gives ThreesixtyOverlayData a second name, adding nothing.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

/**
 * The overlay of type "360".
 */
public class Overlay360 extends ThreesixtyOverlayData {
    /**
     * Hands parent and element straight to the superclass.
     */
    public Overlay360(FolioItem parent, Element element) {
        super(parent, element);
    }
}
