/*
 * Parses a JSON object whose "items" array holds bundle objects, turning each element into a
 * BundleInfo kept in a list.
 */
package com.ralsavia.reader.model.config;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BundleList extends JsonModel {
    private List<BundleInfo> items = new ArrayList<>();

    @Override
    public JsonModel fromJson(String atJSONStr) {
        // parse calls the parent's fromJson rather than this override, so the two never call each
        // other in a loop.
        return parse(atJSONStr);
    }

    /**
     * Parses the JSON string and collects the bundles listed under "items".
     *
     * @param atJSONStr JSON to parse
     * @return the parsed list
     */
    public BundleList parse(String atJSONStr)
    {
        BundleList parsed = (BundleList) super.fromJson(atJSONStr);
        addItems((JSONArray) parsed.getJsonArray("items"));
        return parsed;
    }

    public List<BundleInfo> getItems() {
        // getItems and getBundles return the same live list, so adding to it, as AppConfig.merge
        // does, changes this object.
        return items;
    }

    public List<BundleInfo> getBundles() {
        return items;
    }

    private void addItems(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String json = jsonArray.getString(i);
                // An element that throws JSONException is skipped, so the list can end up shorter
                // than the array.
                BundleInfo issue = new BundleInfo().fromJson(json);
                items.add(issue);
            } catch (JSONException ignored) {}
        }
    }
}
