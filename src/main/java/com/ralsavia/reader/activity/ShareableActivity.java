package com.ralsavia.reader.activity;

/**
 * A web page window from which the page can share to a social platform; a finished login closes
 * it.
 */
public interface ShareableActivity {
}
