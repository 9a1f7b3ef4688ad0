/*
 * Loads and saves one NoteStore per issue with Gson; a key that has nothing stored yields a new,
 * empty store.
 */
package com.ralsavia.reader.model.note;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralsavia.reader.ReaderApplication;

/**
 * Keeps the notes of each issue as JSON in the preferences "PPNotes".
 */
public class NoteRepo {

    private SharedPreferences prefs() {
        return ReaderApplication.getInstance().getSharedPreferences("PPNotes", Context.MODE_PRIVATE);
    }

    /**
     * With publication "p" and issue "7" the key is "p/7"; save builds the same key, so a saved
     * store is found again.
     */
    public NoteStore load(String publicationId, String issueId) {
        String json = prefs().getString(publicationId + "/" + issueId, null);
        return json != null ? new Gson().fromJson(json, NoteStore.class) : new NoteStore(publicationId, issueId);
    }

    public void save(NoteStore store) {
        // apply() writes to disk in the background; a later load in this process already sees the
        // value.
        prefs().edit().putString(store.publicationId + "/" + store.issueId, new Gson().toJson(store)).apply();
    }
}
