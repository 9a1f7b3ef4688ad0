/*
 * Loads a widget's config.xml and indexes its typed settings by id. create derives the widget
 * folder from a content URL, parses config.xml there and builds the configuration. The constructor
 * reads the widget description, resolves the rootfile through the parent's content stack, and
 * turns each element child of properties into a Property via Property.create. The getters then
 * look a setting up by id and return it only when it has the expected subclass, otherwise null or
 * the caller's default, so a setting of the wrong type behaves like a missing one.
 */
package com.ralsavia.reader.model.folio.widget;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.folio.FolioItem;

import com.ralsavia.reader.util.debug.Preconditions;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WidgetConfiguration extends FolioItem {
    
    private String description;
    private Uri rootFile;
    
    /**
     * Keyed by Property.getId; assigned only in the constructor, and only when the properties
     * element has child nodes.
     */
    private HashMap<String, Property> properties;

    public WidgetConfiguration( FolioItem parent, Element folioItem, String path ) {

        super( parent, folioItem );

        // The first widget element anywhere below folioItem supplies the description and
        // properties, while rootfile is searched across all of folioItem.
        Element elem = (Element) folioItem.getElementsByTagName("widget").item(0);
        Preconditions.checkArgument(elem != null);

        if( elem != null ) {

            // The description is the value of its first child node, expected to be text; a
            // description element with no child node throws here.
            description = (
                (Element)
                elem
                .getElementsByTagName( "description" )
                .item( 0 )
            )
            .getFirstChild()
            .getNodeValue();

            // widget file
            rootFile = parent.getContentStack().resolveUri(
                (
                    (Element)
                    folioItem
                    .getElementsByTagName("rootfile")
                    .item(0)
                )
                .getFirstChild()
                .getNodeValue(),
                false
            );

            // rootFile comes from the rootfile element's text, resolved by the parent's content
            // stack with false as the second argument, and must not be null.
            Preconditions.checkArgument( rootFile != null );


            // Child nodes include the whitespace text between property elements, so this count is
            // larger than the number of properties.
            NodeList props = ((Element)elem.getElementsByTagName("properties").item(0)).getChildNodes();
            Preconditions.checkArgument( props != null && props.getLength() != 0 );

            if( props != null && props.getLength() != 0 ) {

                properties = new HashMap<String, Property>();

                for( int i = 0; i < props.getLength(); i++ ) {

                    Element e = null;

                    try {
                        // Non-element children such as whitespace text fail the cast; the caught
                        // exception leaves e null and the node is skipped.
                        e = (Element)props.item(i);
                    } catch( ClassCastException ex ) {}

                    if( e == null ) continue;

                    // path becomes the prefix of every file property URI. Unknown tags give null
                    // and are not stored, and a repeated id replaces the earlier property.
                    Property p = Property.create( parent, e, path );
                    if( p != null ) {

                        properties.put( p.getId(), p );

                    }

                }

            }

        }

    }
    
    public static WidgetConfiguration create( FolioItem parent, Uri url ) {
        
        WidgetConfiguration result = null;
        
        if( url != null ) {

            try {

                Log.d("FolioReader", "OverlayData.CreateHtmlOrNativeOverlay - " + url);
                
                // Strips the file name to get the widget folder: "/data/widget/index.html" becomes
                // "/data/widget/", and the config is read from "/data/widget/config.xml". replace
                // removes every occurrence of the segment text, not only the last one.
                String path = url.toString().replace( url.getLastPathSegment(), "" );
                String cfgPath = path + "config.xml";
                
                // The URI text is passed to File unchanged, so it is read as a file-system path.
                File file = new File(cfgPath);
                
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db;
                Document doc;
    
                
                db = dbf.newDocumentBuilder();
                doc = db.parse( file );
                
                // A document without a widget element yields null instead of a configuration.
                if( 
                    doc != null &&
                    doc.getDocumentElement() != null &&
                    doc.getDocumentElement().getElementsByTagName("widget").item(0) != null
                ) {
                    
                    result = new WidgetConfiguration( parent, doc.getDocumentElement(), path );
                    
                }

            } catch (Exception e) {

                // Any parse, I/O or constructor exception is logged here, and null is returned.
                Log.w( "FolioReader", "WidgetConfiguration.Create - ", e );

            }

        }
        
        return result;
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the URI only when the id maps to a FileProperty. A missing id gives null, and
     * another property kind also gives null through the caught ClassCastException.
     */
    public Uri getFileUri( String propertyId ) {
        
        if( properties.containsKey( propertyId ) ) {
            
            FileProperty prop = null;
            
            try {
                prop = (FileProperty)properties.get(propertyId);
            } catch (ClassCastException e) {}
            
            if( prop != null ) {
                
                return prop.getUri();
                
            }
            
        }
        
        return null;
    }
    
    /**
     * Uses instanceof rather than a caught cast, with the same outcome: null unless the id maps to
     * a StringProperty.
     */
    public StringProperty getStringProperty( String propertyId ) {

        Property prop = properties.get(propertyId);   

        return prop instanceof StringProperty ? (StringProperty)prop : null;
    }
    
    /**
     * propertyValue is a listItem id, not a default. For items {"a"→"Fade"}, getStringValue(id,
     * "a") returns "Fade", and an unknown id returns null.
     */
    public String getStringValue( String propertyId, String propertyValue ) {
        
        StringListProperty prop = getListProperty(propertyId);

        return (
            prop != null &&
            prop.getItems().containsKey( propertyValue ) ?

            prop.getItems().get( propertyValue ) :

            null
        );
    }
    
    /**
     * Returns the stored double only for a NumberProperty with this id; otherwise it returns
     * defaultValue, such as AnimationOverlay's 0.3 duration when none is configured.
     */
    public double getNumberValue( String propertyId, double defaultValue ) {
        
        if( properties.containsKey( propertyId ) ) {
            
            NumberProperty prop = null;

            try {
                prop = (NumberProperty)properties.get(propertyId);   
            } catch (ClassCastException e) {}
            
            if( prop != null ) {
                
                return prop.getValue();
                
            }
            
        }
        
        return defaultValue;
    }
    
    /**
     * Same pattern as getNumberValue, for BooleanProperty values.
     */
    public boolean getBooleanValue( String propertyId, boolean defaultValue ) {
        
        if( properties.containsKey( propertyId ) ) {
            
            BooleanProperty prop = null;

            try {
                prop = (BooleanProperty)properties.get(propertyId);   
            } catch (ClassCastException e) {}
            
            if( prop != null ) {
                
                return prop.getValue();

            }
            
        }
        
        return defaultValue;
    }
    
    /**
     * Returns null when the id is missing or belongs to another property kind; getStringValue
     * tests for that.
     */
    public StringListProperty getListProperty( String propertyId ) {
        
        if( properties.containsKey( propertyId ) ) {
            
            StringListProperty prop = null;

            try {
                prop = (StringListProperty)properties.get(propertyId);   
            } catch (ClassCastException e) {}
            
            if( prop != null ) {
                
                return prop;
            }
            
        }
        
        return null;
    }
    
}
