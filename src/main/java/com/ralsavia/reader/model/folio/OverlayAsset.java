/*
 * Describes one image asset of an overlay, built from an overlayAsset or pdfThumbnail element. The
 * constructor picks the asset path, choosing a density alternate only when the screen density is 2
 * or more, and turns that path into a URI through the folio's buildAssetUri. It also reads the
 * type, tag, width and height attributes, which the getters hand to PageInfo callers.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.text.TextUtils;

import com.ralsavia.reader.util.AppUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OverlayAsset extends PageInfo {
    private final Uri uri;
    private final PPIssueFolioData.ContentType type;
    private final Size size;
    private final String tag;

    public Size getSize() {
        return size;
    }

    public Uri getUri() {
        return uri;
    }

    public OverlayAsset(OverlayData2 overlay, Element element, Element alternatesElement) {
        super(overlay, element);

        name = element.getAttribute("id");

        // Below density 2 the alternates are never consulted and the element text is used
        // unchanged.
        if (AppUtils.getScreenDensity() >= 2)
        {
            String path = resolveUri(element, alternatesElement);
            uri = getFolio().buildAssetUri(path, false);
        }
        else
        {
            uri = getFolio().buildAssetUri(element.getTextContent(), false);
        }

        type = FolioXmlUtils.getEnum(
                element, "type", PPIssueFolioData.ContentType.RASTER, PPIssueFolioData.ContentType.class);
        tag = element.getAttribute("tag");

        // Width and height are kept as doubles in size, and getWidth and getHeight narrow them to
        // float.
        double width = FolioXmlUtils.getDouble(element, "width", 0);
        double height = FolioXmlUtils.getDouble(element, "height", 0);
        size = new Size(width, height);
    }

    @Override
    public PPIssueFolioData.ContentType getType() {
        return type;
    }

    @Override
    public float getWidth() {
        return (float)size.getWidth();
    }

    @Override
    public float getHeight() {
        return (float)size.getHeight();
    }

    @Override
    public String getUriString() {
        return uri.toString();
    }

    public String getTag() {
        return tag;
    }

    // Swaps the base path for the last alternate whose scale the screen density reaches.
    private String resolveUri(Element element, Element alternatesElement)
    {
        String result = element.getTextContent();

        if (alternatesElement != null) {

            String basePath = alternatesElement.getAttribute("basePath");
            String selectedPath = "";

            NodeList alternateList = alternatesElement.getElementsByTagName("overlayAssetAlternate");

            // Later matches overwrite earlier ones, so list order decides rather than the largest
            // scale. At density 3 with alternates at scale 2 then 3, the scale-3 path wins; listed
            // as 3 then 2, the scale-2 path would win.
            for (int j = 0; j < alternateList.getLength(); j++) {
                Element alternate = (Element) alternateList.item(j);
                float scale = (float)FolioXmlUtils.getDouble(alternate, "scale", 0);

                if (AppUtils.getScreenDensity() >= scale) {
                    selectedPath = alternate.getAttribute("path");
                }
            }

            if (!TextUtils.isEmpty(selectedPath)) {
                // Every occurrence of basePath in the text is replaced; when no alternate matched,
                // the text is returned as it was.
                result = result.replace(basePath, selectedPath);
            }
        }

        return result;
    }
}
