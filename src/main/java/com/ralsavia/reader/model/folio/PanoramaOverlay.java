/*
 * Adds panorama view settings to an overlay: field of view, starting rotation, zoom range and four
 * pan limits. They are read as doubles from the first data element after OverlayData2 has loaded
 * its own data from it.
 */
package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

public class PanoramaOverlay extends OverlayData2 {
    private double fov;
    private double rotX;
    private double rotY;

    private double fovMin;
    private double fovMax;

    private double upLimit;
    private double downLimit;
    private double leftLimit;
    private double rightLimit;

    public PanoramaOverlay(FolioItem parent, Element element) {
        super(parent, element);

        Element dataElement = (Element)element.getElementsByTagName("data").item(0);
        // With no data element every setting keeps Java's default of 0, and the superclass has
        // already parsed this same data element for its assets and bindings.
        if (dataElement != null)
        {
            fov = FolioXmlUtils.getDoubleFromTag(dataElement, "fov", 0, true);
            rotX = FolioXmlUtils.getDoubleFromTag(dataElement, "rotX", 0, true);
            rotY = FolioXmlUtils.getDoubleFromTag(dataElement, "rotY", 0, true);
            fovMin = FolioXmlUtils.getDoubleFromTag(dataElement, "fovMin", 0, true);
            fovMax = FolioXmlUtils.getDoubleFromTag(dataElement, "fovMax", 0, true);
            upLimit = FolioXmlUtils.getDoubleFromTag(dataElement, "upLimit", 0, true);
            downLimit = FolioXmlUtils.getDoubleFromTag(dataElement, "downLimit", 0, true);
            leftLimit = FolioXmlUtils.getDoubleFromTag(dataElement, "leftLimit", 0, true);
            rightLimit = FolioXmlUtils.getDoubleFromTag(dataElement, "rightLimit", 0, true);
        }
    }

}
