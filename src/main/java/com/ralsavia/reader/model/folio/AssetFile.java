package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

/**
 * One rendition of a content asset (assetRendition): its view type (content, thumbnail, scrubber
 * in the "type" attribute), source file, size, and content type (from "contentType" or else the
 * file's extension: pdf, html or a raster image).
 */
public class AssetFile {

    private final PPIssueFolioData.ViewType viewType;
    private final PPIssueFolioData.ContentType contentType;
    private final String path;
    private final Size size;

    public AssetFile(ContentAsset asset, Element element) {
        viewType = FolioXmlUtils.getEnum(element, "type", PPIssueFolioData.ViewType.CONTENT,
                PPIssueFolioData.ViewType.class);
        String source = element.getAttribute("source");
        path = asset.getContentStack().resolvePath(source, false, 0);
        String type = element.getAttribute("contentType").toLowerCase();
        String file = source.toLowerCase().replaceAll("#.*", "");
        if (type.contains("pdf") || file.endsWith(".pdf")) {
            contentType = PPIssueFolioData.ContentType.PDF;
        } else if (type.contains("html") || file.endsWith(".html") || file.endsWith(".htm")) {
            contentType = PPIssueFolioData.ContentType.WEB;
        } else {
            contentType = PPIssueFolioData.ContentType.RASTER;
        }
        size = new Size(FolioXmlUtils.getDouble(element, "width", 0), FolioXmlUtils.getDouble(element, "height", 0));
    }

    public PPIssueFolioData.ViewType getViewType() {
        return viewType;
    }

    public PPIssueFolioData.ContentType getContentType() {
        return contentType;
    }

    public Size getSize() {
        return size;
    }

    public String getFilePath() {
        return path;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.parse(path);
    }

    /** A rendition shown on the page (not a thumbnail). */
    public boolean isVisible() {
        return viewType == PPIssueFolioData.ViewType.CONTENT;
    }

    /** Web content can be scrolled to an anchor. */
    public boolean hasAnchor() {
        return contentType == PPIssueFolioData.ContentType.WEB;
    }
}
