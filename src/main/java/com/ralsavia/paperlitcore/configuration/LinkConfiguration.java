/*
 * Wraps a JSON object and exposes only its url value.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

class LinkConfiguration extends JsonModel<LinkConfiguration> {

    String getUrl() {
        return getString("url");
    }

}
