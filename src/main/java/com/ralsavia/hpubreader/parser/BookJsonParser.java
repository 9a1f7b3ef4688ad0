/*
 * Turns the book.json of an unpacked book folder into a BookJson. read() builds the file path and
 * collects the parser's result through a listener, and parseContent reads the JSON.
 */
package com.ralsavia.hpubreader.parser;

import com.ralsavia.hpubreader.hpub.BookJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.hpubreader.parser.exception.ParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses book.json. Text that is not a JSON object, or has no "contents" array, gives null.
 */
public class BookJsonParser extends Parser<BookJson> {

    /**
     * Reads the book.json at the root of an unpacked book folder.
     */
    public static BookJson read(String bookDir) throws ParseException, FileNotFoundException {
        // A one-element array lets the anonymous listener store its result, because a local
        // variable it captures must be effectively final.
        final BookJson[] book = new BookJson[1];
        new BookJsonParser().parseFile(new File(bookDir, "book.json").getPath(), new Listener<BookJson>() {
            @Override
            public void onParsed(BookJson container) {
                book[0] = container;
            }
        });
        // Returns whatever the listener stored before parseFile returned, or null if the listener
        // was not called by then.
        return book[0];
    }

    @Override
    protected BookJson parseContent(String strContent) {
        try {
            JSONObject json = new JSONObject(strContent);
            // getJSONArray throws JSONException when contents is missing or not an array, and the
            // catch below turns that into null.
            JSONArray pages = json.getJSONArray("contents");
            List<String> contents = new ArrayList<>();
            for (int i = 0; i < pages.length(); i++) {
                contents.add(pages.getString(i));
            }
            // For {"contents":["a.html"]} this gives title "" (optString on a missing key),
            // zoomable false and contents [a.html].
            return new BookJson(json.optString("title"), json.optBoolean("zoomable", false), contents);
        } catch (JSONException e) {
            return null;
        }
    }
}
