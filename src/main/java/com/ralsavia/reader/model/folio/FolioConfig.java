package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

/**
 * A web view overlay: the page it shows ("url", resolved in the content stack) and whether its
 * background is transparent.
 */
public class FolioConfig extends OverlayData2 {

    private final Uri url;
    private final boolean transparent;

    public FolioConfig(FolioItem parent, Element element) {
        super(parent, element);
        url = getContentStack().resolveUri(FolioXmlUtils.getString(element, "url", null, true), false);
        transparent = FolioXmlUtils.getBooleanFromTag(element, "transparent", false, true);
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isTransparent() {
        return transparent;
    }
}
