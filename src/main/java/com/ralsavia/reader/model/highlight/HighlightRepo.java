/*
 * Stores each issue under one preferences key, "publicationId/issueId" (for example "mag/42"),
 * written with Gson. load gives a new empty store when the key is absent; save writes
 * asynchronously through apply.
 */
package com.ralsavia.reader.model.highlight;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralsavia.reader.ReaderApplication;

/**
 * Keeps the highlights of each issue as JSON in the preferences "PPHighlights".
 */
public class HighlightRepo {

    private SharedPreferences prefs() {
        return ReaderApplication.getInstance().getSharedPreferences("PPHighlights", Context.MODE_PRIVATE);
    }

    public HighlightStore load(String publicationId, String issueId) {
        String json = prefs().getString(publicationId + "/" + issueId, null);
        // Gson fills the fields directly, including publicationId and issueId, which save uses to
        // rebuild the key.
        return json != null ? new Gson().fromJson(json, HighlightStore.class) : new HighlightStore(publicationId, issueId);
    }

    public void save(HighlightStore store) {
        prefs().edit().putString(store.publicationId + "/" + store.issueId, new Gson().toJson(store)).apply();
    }
}
