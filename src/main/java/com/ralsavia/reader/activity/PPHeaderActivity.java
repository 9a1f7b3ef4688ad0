package com.ralsavia.reader.activity;

/**
 * A web page under the app's navigation header: the intent's URL as a web panel.
 */
public class PPHeaderActivity extends UriReaderActivity {

    /**
     * The header's colour, which the web panel's action bar takes.
     */
    public int getNavigationColor() {
        return getDefaultBackgroundColor();
    }
}
