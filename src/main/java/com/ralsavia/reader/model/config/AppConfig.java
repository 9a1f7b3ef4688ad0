package com.ralsavia.reader.model.config;

import com.ralsavia.reader.util.JsonModel;

public class AppConfig extends JsonModel {
    private BundleList bundles;

    @Override
    public JsonModel fromJson(String atJSONStr) {
        return parse(atJSONStr);
    }

    /**
     * Parses the JSON string, including the bundle list it contains.
     *
     * @param atJSONStr JSON to parse
     * @return the parsed configuration
     */
    public AppConfig parse(String atJSONStr)
    {
        AppConfig parsed = (AppConfig) super.fromJson(atJSONStr);
        // The bundle list is parsed from the same JSON string, so "items" is looked up at the top
        // level of the configuration.
        bundles = new BundleList().parse(atJSONStr);
        return parsed;
    }

    public BundleList getBundles() {
        return bundles;
    }

    /**
     * False both before parse has run and when the list is empty.
     */
    public boolean hasBundles() {
        return bundles != null && bundles.getItems().size() > 0;
    }

    public boolean hasContent() {
        return hasBundles();
    }

    /**
     * Both configs must have been parsed first. The other config's bundles are appended after this
     * one's, and duplicates are kept.
     */
    public void merge(AppConfig config) {
        this.bundles.getItems().addAll(config.getBundles().getItems());
    }
}
