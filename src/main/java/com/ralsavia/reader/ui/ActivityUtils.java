package com.ralsavia.reader.ui;

import android.app.Activity;

/**
 * A reader screen that passes messages from its web content on to the fragments it shows.
 */
public interface ActivityUtils {

    Object sendMessageToFragments(String event, Object params);

    Activity getActivity();
}
