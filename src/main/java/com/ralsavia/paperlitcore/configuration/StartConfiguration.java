/*
 * Reads the start URL from JSON and returns a fixed fallback URL when getString throws
 * IllegalStateException.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

class StartConfiguration extends JsonModel<StartConfiguration> {

    public String getStartUrl() {
        try {
            return getString("startUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return defaultStartUrl();
    }

    private String defaultStartUrl() { return "ralsavia://opennewsstand"; }

}
