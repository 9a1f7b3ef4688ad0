package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * One publication of the app: {id, code, name}.
 */
public class PublicationEntry extends JsonModel<PublicationEntry> {

    public String getId() {
        return getString("id");
    }

    public String getCode() {
        return getString("code");
    }

    public String getName() {
        return getString("name");
    }
}
