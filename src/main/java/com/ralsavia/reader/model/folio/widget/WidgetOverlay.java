/*
 * Turns a folio overlay element into the most specific overlay model its widget configuration
 * allows. createOverlay2 first builds a FolioConfig from the element. It returns that FolioConfig
 * whenever no configuration loads, no known widget kind matches, or matching throws. Otherwise it
 * checks, in order, for a video file property and then for description text naming image reveal,
 * YouTube, animation and slideshow widgets, so the first match wins.
 */
package com.ralsavia.reader.model.folio.widget;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.reader.model.folio.FolioConfig;
import com.ralsavia.reader.model.folio.FolioItem;
import com.ralsavia.reader.model.folio.OverlayData2;
import com.ralsavia.reader.model.folio.VideoOverlay;

import org.w3c.dom.Element;

public class WidgetOverlay extends OverlayData2 {

    /**
     * getType returns this fixed string for every instance.
     */
    private final String type = "widget";
    /**
     * Kept from construction; ImageRevealOverlay passes its configuration through here.
     */
    private final WidgetConfiguration configuration;
    

    public WidgetOverlay(FolioItem parent, Element folioElement, WidgetConfiguration configuration) {
        super(parent, folioElement);
        this.configuration = configuration;
    }
    
    @Override
    public String getType() {
        return type;
    }
    
    public static OverlayData2 createOverlay2( FolioItem parent, Element folioElement ) {
        
        OverlayData2 result = null;
        
        // Built before the try so it can be returned as the fallback in every failing or unmatched
        // case.
        FolioConfig asConfig = new FolioConfig( parent, folioElement );
        
        try {
            
            //
            // try to replace the widget
            //
            
            WidgetConfiguration configuration = WidgetConfiguration.create( parent, asConfig.getUrl() );
            
            if( configuration == null ) {
                Log.d( "FolioReader", String.format("OverlayData.CreateWidgetOverlay - widget does not contain a standard configuration and can't be replaced, url: %s", asConfig.getUrl() ) );
                return asConfig;
            }
            
            //
            // video
            //
            Uri mp4 = configuration.getFileUri( "video" );
            // A video file property takes priority over every description check.
            if( mp4 != null ) {
                // the showControls setting is read but not used
                configuration.getStringValue( "showControls", "true" );
                
                result = new VideoOverlay(
                    parent,
                    folioElement,
                    mp4,
                    true,
                    true,
                    true,
                    true,
                    false,
                    0.0F
                );
                
            } else
            //
            // Image reveal
            //
            if(
                configuration.getDescription().contains("Image reveal") &&
                configuration.getFileUri( "backgroundImage" ) != null &&
                configuration.getFileUri( "overlayImage" ) != null
            ) {
                // Both images are checked before this call, so the ImageRevealOverlay
                // constructor's non-null checks hold on this path.
                result = new ImageRevealOverlay( parent, folioElement, configuration );
                
            } else
            //
            // YouTube
            //
            if(
                configuration.getDescription().contains("YouTube Widget") &&
                configuration.getStringProperty("code") != null
            ) {
                // code is checked before this call because YouTubeOverlay reads
                // getStringProperty("code").getValue() without a null test.
                result = new YouTubeOverlay( parent, folioElement, configuration );
                
            } else
            //
            // Animation
            //
            if(
                configuration.getDescription().contains("Animation")
            ) {
                // Matching is a case-sensitive substring test, so "Animation" anywhere in the
                // description selects this branch unless an earlier one matched.
                result = new AnimationOverlay( parent, folioElement, configuration );
                
            } else
            //
            // slideshow
            //
            if(
                configuration.getDescription().contains("Slideshow")
            ) {
                
                // A description that matches none of the branches leaves result null, which falls
                // back to asConfig below.
                result = new SlideshowOverlay(parent, folioElement);
            }
        
        } catch ( Exception e ) {
            
            // Exceptions land here, for example a null description or a failing overlay
            // constructor; result then stays null and asConfig is used.
            Log.w( "FolioReader", "OverlayData.CreateWidgetOverlay - ", e );
            
        }
        
        if( result == null ) {
            result = asConfig;
        }
        
        return result;
        
    }
    
}
