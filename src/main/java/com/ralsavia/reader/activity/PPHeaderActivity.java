package com.ralsavia.reader.activity;

/**
 * A web page under the app's navigation header: the intent's URL in a window of its own, below
 * the action bar, as the panel activities show theirs.
 */
public class PPHeaderActivity extends ActivityBase {

    /**
     * The header's colour, which a web panel's action bar takes.
     */
    public int getNavigationColor() {
        return backgroundColor;
    }
}
