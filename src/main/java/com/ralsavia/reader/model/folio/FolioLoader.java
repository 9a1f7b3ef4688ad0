/*
 * Turns an issue's Folio.xml on disk into a PPIssueFolioData tree. createFolio parses the file
 * from the issue directory, passes the root element and this loader to the PPIssueFolioData
 * constructor, and logs how long that took. The constructor calls back into the two abstract
 * methods while parsing, so subclasses decide how HTML resources are described and how subfolio
 * paths are resolved.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class FolioLoader {

    public final PPIssueFolioData createFolio(PPIssueFolio issue) throws IOException, ParserConfigurationException, SAXException {

        Date startDate = new Date();

        PPIssueFolioData result;

        // Any failure, from reading or parsing the XML or building the tree, is logged and then
        // rethrown unchanged to the caller.
        try {
            Element element = readFolioXml(issue);
            result = new PPIssueFolioData(issue, element, this);
        }
        catch (Exception e) {
            Log.w("Ralsavia", "FolioData.Parse - can't parse Folio.xml, exception: ", e);
            throw e;
        }

        // For example, a start time of 1000 ms and an end time of 1250 ms logs "in 250 ms".
        long msSinceStart =
            (new Date()).getTime() - startDate.getTime();
        Log.d("Ralsavia", String.format("FolioData.Create - created %s in %d ms", result.getName(),
            msSinceStart));

        return result;
    }

    /**
     * Parses with a default DocumentBuilderFactory and returns the document's root element.
     */
    private Element readFolioXml(PPIssueFolio issue)
        throws IOException, ParserConfigurationException, SAXException {

        String folioPath = Uri.parse(issue.getDirectory()).toString();
        File file = new File(folioPath, "Folio.xml");

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbFactory.newDocumentBuilder();
        Document doc = db.parse(file);
        Element element = doc.getDocumentElement();

        return element;
    }

    // Methods to be implemented:
    public abstract HtmlResources parseResource(PPIssueFolio issue, Element element);
    /**
     * Maps a contentStack's subfolio attribute to the full path given to its ContentStackData.
     */
    public abstract String resolveSubfolioPath(PPIssueFolio issue, String subfolio);
}
