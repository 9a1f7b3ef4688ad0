package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The "newsstand" section: the editions, configuration and contents URLs of the backend, the
 * app key and the publication tags.
 */
class NewsstandConfiguration extends JsonModel<NewsstandConfiguration> {

    boolean isNewsstandEnabled() {
        return getBoolean("isEnabled");
    }

    /**
     * The editions URL ({publicationId} in it).
     */
    String getProductId() {
        return getString("editionsUrl");
    }

    String getApiUrl() {
        return getString("apiUrl");
    }

    String getAppKey() {
        return getString("appKey");
    }

    /**
     * The publication configuration URL.
     */
    String getProjectId() {
        return getString("configUrl");
    }

    /**
     * The contents URL ({projectId}, {uniqueId} and {variantId} in it).
     */
    String getLanguage() {
        return getString("contentsUrl");
    }

    List<String> getTags() {
        List<String> tags = new ArrayList<>();
        JSONArray array = getJsonArray("tags");
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.optString(i));
        }
        return tags;
    }
}
