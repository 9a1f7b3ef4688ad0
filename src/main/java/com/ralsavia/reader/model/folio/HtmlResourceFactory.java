/*
 * Turns folio XML into paths beside the folio's Folio.xml file. parseResource builds HtmlResources
 * from the first htmlResources element, or returns null if there is none, and resolveSubfolioPath
 * maps a name into the same folio directory.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

import org.w3c.dom.Element;

public class HtmlResourceFactory extends FolioLoader {

    @Override
    public HtmlResources parseResource(PPIssueFolio folio, Element folioElement) {
        Element htmlElement = (Element)folioElement.getElementsByTagName("htmlResources").item(0);
        if (htmlElement != null)
        {
            int size = FolioXmlUtils.getInt(htmlElement, "size", 0);
            String name = htmlElement.getAttribute("name");

            // For example, .../issue/Folio.xml with name res.zip gives .../issue/folio/res.zip;
            // replace swaps every occurrence of Folio.xml.
            String path = folio.getFolioXmlPath().replace("Folio.xml", "folio/" + name);

            return new HtmlResources(size, path);
        }
        else
        {
            return null;
        }
    }

    @Override
    public String resolveSubfolioPath(PPIssueFolio folio, String subfolioPath) {
        return folio.getFolioXmlPath().replace("Folio.xml", "folio/" + Uri.encode(subfolioPath));
    }
}
