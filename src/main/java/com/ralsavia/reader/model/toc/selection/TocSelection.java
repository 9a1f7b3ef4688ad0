/*
 * Reads the whole bookmark list from a single preference key as a Gson array of TocEntry, and
 * rewrites the whole array after each add or remove. Callers hold the TocList from getBookmarks
 * and pass it back to add and remove.
 */
package com.ralsavia.reader.model.toc.selection;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.toc.TocEntry;
import com.ralsavia.reader.model.toc.TocList;

import java.util.Arrays;

/**
 * The reader's bookmarks (selected table of contents entries), kept as JSON in the preferences
 * "PPBookmarks". Changes go to the given list and are saved at once.
 */
public class TocSelection {

    private static final String KEY = "bookmarks";

    private SharedPreferences prefs() {
        return ReaderApplication.getInstance().getSharedPreferences("PPBookmarks", Context.MODE_PRIVATE);
    }

    /** The saved bookmarks, oldest first. */
    public TocList getBookmarks() {
        // Each call parses the stored JSON afresh, so two calls return separate lists; with
        // nothing stored the list is empty.
        TocList list = new TocList();
        String json = prefs().getString(KEY, null);
        if (json != null) {
            list.addAll(Arrays.asList(new Gson().fromJson(json, TocEntry[].class)));
        }
        return list;
    }

    public TocList getEntries() {
        return getBookmarks();
    }

    public void add(TocEntry entry, TocList list) {
        // contains uses TocEntry.equals, which compares ids, so an entry whose id is already
        // present is not added twice; the list is saved either way.
        if (!list.contains(entry)) {
            list.add(entry);
        }
        save(list);
    }

    public void remove(TocEntry entry, TocList list) {
        // Removes the first entry with an equal id; if none matches nothing is removed, but the
        // list is still saved.
        list.remove(entry);
        save(list);
    }

    public void addBookmark(TocEntry entry, TocList list) {
        add(entry, list);
    }

    public void removeBookmark(TocEntry entry, TocList list) {
        remove(entry, list);
    }

    private void save(TocList list) {
        prefs().edit().putString(KEY, new Gson().toJson(list.toArray(new TocEntry[0]))).apply();
    }
}
