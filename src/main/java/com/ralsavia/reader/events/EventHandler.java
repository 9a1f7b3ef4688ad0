package com.ralsavia.reader.events;

import com.ralsavia.reader.web.ActivityUtils;

/**
 * An activity that handles the events its web content sends.
 */
public interface EventHandler extends ActivityUtils {
}
