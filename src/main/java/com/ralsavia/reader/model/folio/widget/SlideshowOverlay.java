/*
 * Slideshow widget overlay that adds nothing to FolioConfig; WidgetOverlay.createOverlay2 picks it
 * when the description mentions Slideshow.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioConfig;
import com.ralsavia.reader.model.folio.FolioItem;

import org.w3c.dom.Element;

public class SlideshowOverlay extends FolioConfig {

    public SlideshowOverlay(FolioItem parent, Element overlayEl) {
        super(parent, overlayEl);
    }

}
