package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

/**
 * The publication of the platform: its settings sections, merged into the app's configuration.
 */
public class Publication extends JsonModel<Publication> {

    public Publication() {
        fromJson("{}");
    }

    public void removeSection(String section) {
        toJsonObject().remove(section);
    }
}
