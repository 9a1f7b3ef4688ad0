package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

/**
 * The "reports" section: the URL downloads and purchases are reported to ({projectId} in it).
 */
class ReportsConfiguration extends JsonModel<ReportsConfiguration> {

    /**
     * Null when the section has no URL.
     */
    String getUrl() {
        return has("url") ? getString("url") : null;
    }
}
