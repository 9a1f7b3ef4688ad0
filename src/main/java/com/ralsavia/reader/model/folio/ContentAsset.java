/*
 * Represents one <asset> element of a content stack as a list of AssetFile renditions, one for
 * each <assetRendition> descendant. Content type, size and file path come from the CONTENT
 * rendition, and the thumbnail descriptor from the THUMBNAIL rendition.
 */
package com.ralsavia.reader.model.folio;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds asset properties and renditions.
 */
public class ContentAsset extends PageInfo {

    private String assetId = null;

    private final ArrayList<AssetFile> renditions = new ArrayList<>();

    /**
     * Creates a ContentAsset from a XML <asset> Element.
     */
    public ContentAsset(ContentStackData container, Element xml) {
        super(container, xml);

        // Process asset renditions
        final NodeList renditionsNodes = xml.getElementsByTagName("assetRendition");
        for (int i = 0; i < renditionsNodes.getLength(); i++) {
            Element renditionXml = (Element) renditionsNodes.item(i);
            renditions.add(
                    new AssetFile(this, renditionXml)
            );
        }
    }

    public ArrayList<AssetFile> getRenditions() {
        return renditions;
    }

    /**
     * Returns the first rendition of the given view type, or null when none matches.
     */
    public AssetFile getRendition(PPIssueFolioData.ViewType type) {
        AssetFile ret = null;

        for (int i = 0; i < renditions.size(); i++) {
            final AssetFile rendition = renditions.get(i);
            if (rendition != null && rendition.getViewType() == type) {
                ret = rendition;
                break;
            }
        }

        return ret;
    }

    public String getId() {
        return assetId;
    }

    public void setId(String assetId) {
        this.assetId = assetId;
    }

    private AssetFile getContentRendition() {
        return FolioXmlUtils.findByViewType(getRenditions(), PPIssueFolioData.ViewType.CONTENT);
    }

    @Override
    public PPIssueFolioData.ContentType getContentType() {
        AssetFile rendition = getContentRendition();
        return rendition != null ? rendition.getContentType() : null;
    }

    @Override
    public float getHeight() {
        AssetFile rendition = getContentRendition();
        // Without a CONTENT rendition both dimensions are 0 rather than null.
        return rendition != null ? (float) rendition.getSize().getHeight() : 0;
    }

    @Override
    public float getWidth() {
        AssetFile rendition = getContentRendition();
        return rendition != null ? (float) rendition.getSize().getWidth() : 0;
    }

    public Object getSelf() {
        return this;
    }

    @Override
    public String getFilePath() {
        AssetFile rendition = getContentRendition();
        return rendition != null ? rendition.getFilePath() : null;
    }

    public AssetDescriptor getThumbnail() {
        AssetFile rendition = FolioXmlUtils.findByViewType(getRenditions(), PPIssueFolioData.ViewType.THUMBNAIL);
        // Builds a new descriptor on each call from the rendition's path and size; null when there
        // is no THUMBNAIL rendition.
        return rendition != null ? new AssetDescriptor(rendition.getFilePath(), rendition.getSize()) : null;
    }
}
