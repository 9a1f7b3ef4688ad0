package com.ralsavia.reader.model.content;

import android.util.Log;

import com.ralsavia.reader.model.type.ContentType;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The boxes of a legacy panel page, in order.
 */
public class IssueFile extends ArrayList<ContentItem> {

    /**
     * The boxes of a panel file: one per element the XPath selects, read from its attributes or
     * child elements (id, title, subtitle, image, type, url, date, author, locked, featured). Null
     * when the file can't be read or the XPath is wrong.
     */
    public static IssueFile parse(File file, String xpath) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
            IssueFile result = new IssueFile();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    Element e = (Element) nodes.item(i);
                    ContentType type = "banner".equalsIgnoreCase(value(e, "type")) ? ContentType.BANNER : ContentType.ARTICLE;
                    result.add(new ContentItem(value(e, "id"), value(e, "title"), value(e, "subtitle"), value(e, "image"),
                            type, value(e, "url"), value(e, "date"), value(e, "author"),
                            Boolean.parseBoolean(value(e, "locked")), Boolean.parseBoolean(value(e, "featured"))));
                }
            }
            return result;
        } catch (Exception e) {
            Log.w("Ralsavia", "IssueFile.parse - can't read " + file, e);
            return null;
        }
    }

    private static String value(Element e, String name) {
        if (e.hasAttribute(name)) {
            return e.getAttribute(name);
        }
        NodeList children = e.getElementsByTagName(name);
        return children.getLength() > 0 ? children.item(0).getTextContent().trim() : "";
    }
}
