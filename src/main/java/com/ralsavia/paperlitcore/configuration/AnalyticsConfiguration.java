/*
 * Exposes the analytics section of the configuration as four per-service sub-models, each parsed
 * from the block stored under its own key. Enabled checks and value lookups delegate to the
 * matching sub-model, so parse has to run first or those fields are still null.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

public class AnalyticsConfiguration extends JsonModel {

	/**
	 * The top-level keys select a service block; the other keys are read inside that block.
	 */
	private final String googleKey = "google";
	private final String googleTrackingIdKey = "trackingId";
	
	private final String flurryKey = "flurry";
	private final String flurryApiKeyKey = "apiKey";
	
	private final String adobeKey = "adobe";
	
	private final String netMetrixKey = "netMetrix";
	private final String languageKey = "language";
	private final String offerNameKey = "offerName";
	    
    private ServiceConfiguration googleConfig;
    private ServiceConfiguration flurryConfig;
    private ServiceConfiguration adobeConfig;
    private ServiceConfiguration netMetrixConfig;


    @Override
    public JsonModel fromJson(String dataString) {
        return this.parse(dataString);
    }
	
    public AnalyticsConfiguration parse(String json) {
        AnalyticsConfiguration parsed = (AnalyticsConfiguration) super.fromJson(json);

        // getString yields each service's block as text, which a fresh ServiceConfiguration then
        // parses. Reparsing replaces all four objects.
        googleConfig = new ServiceConfiguration().fromJson(getString(googleKey));
        flurryConfig = new ServiceConfiguration().fromJson(getString(flurryKey));
        adobeConfig = new ServiceConfiguration().fromJson(getString(adobeKey));
        netMetrixConfig = new ServiceConfiguration().fromJson(getString(netMetrixKey));

        return parsed;
    }
    
    public boolean isFlurryEnabled() {    	    	
        return flurryConfig.isEnabled();
    }
    
    public boolean isGoogleEnabled() {  
    	return googleConfig.isEnabled();
    }
    
    public boolean isNetMetrixEnabled(){
        return netMetrixConfig.isEnabled();
    }

    public String getFlurryApiKey() {
    	return flurryConfig.getString(flurryApiKeyKey);
    }

    public String getGoogleTrackingId() {
    	return googleConfig.getString(googleTrackingIdKey);
    }
    
    public String getNetMetrixLanguage(){
        return netMetrixConfig.getString(languageKey);
    }
    
    public String getNetMetrixOfferName(){
        return netMetrixConfig.getString(offerNameKey);
    }

    /**
     * Wraps one service's block; all reading comes from JsonModel.
     */
    private class ServiceConfiguration extends JsonModel<ServiceConfiguration> {}
}
