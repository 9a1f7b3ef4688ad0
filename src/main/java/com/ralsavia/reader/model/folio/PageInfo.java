package com.ralsavia.reader.model.folio;

import org.w3c.dom.Element;

/**
 * A drawable asset of a content stack or an overlay: its orientation ("landscape" attribute),
 * size, content type and file. Subclasses give the type through getType or getContentType, and
 * the file through getFilePath or getUriString.
 */
public abstract class PageInfo extends FolioItem {

    private final boolean landscape;

    public PageInfo(FolioItem parent, Element element) {
        super(parent, element);
        landscape = FolioXmlUtils.getBoolean(element, "landscape", false);
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public PPIssueFolioData.ContentType getType() {
        return getContentType();
    }

    public PPIssueFolioData.ContentType getContentType() {
        return getType();
    }

    public String getFilePath() {
        return getUriString();
    }

    public String getUriString() {
        return getFilePath();
    }

    public String getPath() {
        return getFilePath();
    }

    public String getSource() {
        return getFilePath();
    }

    /** Tells the asset's view apart. */
    public Object getTag() {
        return this;
    }

    /** The content stack the asset's paths are resolved in. */
    public ContentStackData getFolio() {
        return getContentStack();
    }

    /** True for an asset of the landscape layout. */
    public boolean isLandscape() {
        return landscape;
    }

    public boolean isHorizontal() {
        return landscape;
    }

    public boolean isInteractive() {
        return landscape;
    }

    public boolean isFlagged() {
        return landscape;
    }
}
