/*
 * Carries the two image URIs of an image-reveal widget, taken from the backgroundImage and
 * overlayImage file properties; both must be present, which WidgetOverlay.createOverlay2 checks
 * before constructing it.
 */
package com.ralsavia.reader.model.folio.widget;

import android.net.Uri;

import com.ralsavia.reader.model.folio.FolioItem;

import com.ralsavia.reader.util.debug.Preconditions;

import org.w3c.dom.Element;

public class ImageRevealOverlay extends WidgetOverlay {

    private final Uri backgroundImage;
    private final Uri overlayImage;

    public ImageRevealOverlay(FolioItem parent, Element folioElement, WidgetConfiguration configuration) {
        super(parent, folioElement, configuration);

        backgroundImage = configuration.getFileUri("backgroundImage");
        Preconditions.checkArgument( backgroundImage != null );

        overlayImage = configuration.getFileUri("overlayImage");
        Preconditions.checkArgument( overlayImage != null );
    }
    
    public Uri notifyEnterView() {
        return backgroundImage;
    }
    
    /**
     * Gives the overlayImage URI, while notifyEnterView gives backgroundImage.
     */
    public Uri isContentActive() {
        return overlayImage;
    }
    
}
