package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of strings kept in the shared preferences of the given name, so entries waiting for a
 * retry outlive the process. The preferences are opened on use, as the context may not be ready
 * when this is built.
 */
public class RetryQueue {
    private final String name;
    private final Context context;

    public RetryQueue(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Set<String> items() {
        return new HashSet<String>(prefs().getStringSet(name, Collections.<String>emptySet()));
    }

    public synchronized void add(String item) {
        Set<String> items = items();
        items.add(item);
        prefs().edit().putStringSet(name, items).apply();
    }

    /** Removes the entry; true when it was there. */
    public synchronized boolean remove(String item) {
        Set<String> items = items();
        boolean removed = items.remove(item);
        if (removed) {
            prefs().edit().putStringSet(name, items).apply();
        }
        return removed;
    }
}
