/*
 * One navigation menu entry read from JSON, exposing its id, title and url values.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

public class MenuItem2 extends JsonModel<MenuItem2> {

    public String getId() {
        return getString("id");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getUrl() {
        return getString("url");
    }

}
