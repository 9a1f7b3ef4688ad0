/*
 * Extracts the video source URL from a YouTube widget's embed code. The code string property is
 * cleaned into parseable XML and parsed with external entity and DTD loading switched off where
 * supported, and the root element's src attribute is kept. Parse failures leave the source as an
 * empty string.
 */
package com.ralsavia.reader.model.folio.widget;

import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.OverlayData2;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class YouTubeOverlay extends OverlayData2 {
    
    private final String source;

    public YouTubeOverlay(FolioItem parent, Element folioElement, WidgetConfiguration resource) {
        super(parent, folioElement);
        
        String source = "";
        
        try {
            // Rewrites "allowfullscreen>" to ">" because a valueless attribute is not well-formed
            // XML: <iframe src="x" allowfullscreen></iframe> becomes <iframe src="x"></iframe>.
            // Curly double quotes are also turned into straight ones so attribute values parse.
            String code = resource
                .getStringProperty("code")
                .getValue()
                .replace("allowfullscreen>", ">")
                .replaceAll("[\\u201D\\u201C]", "\"");
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(code));
            Document doc = db.parse(is);
            
            // Only the root element is read, so src must sit on the outermost tag; a missing
            // attribute gives an empty string.
            source = doc.getDocumentElement().getAttribute("src");
            
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.source = source;
    }

    private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            // Features the parser rejects are skipped, so parsing still proceeds on parsers that
            // lack them.
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // the platform parser does not offer this feature
        }
    }

    public String notifyEnterView() {
        return source;
    }
    
}
