package com.ralsavia.reader.activity;

/**
 * The in-app browser: the intent's URL as a web panel with back, forward and open-outside.
 */
public class PPBrowserActivity extends UriReaderActivity {
}
