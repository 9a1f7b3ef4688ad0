package com.ralsavia.reader.util;

/**
 * What the app is told about network changes; UtilModule binds NetworkReceiver to it.
 */
public interface NetworkListener {
}
