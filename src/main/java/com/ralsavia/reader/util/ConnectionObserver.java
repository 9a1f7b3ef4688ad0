package com.ralsavia.reader.util;

/**
 * Told when the network connection changes, with the connection type the application reports.
 */
public interface ConnectionObserver {

	void onConnectionChange(String status);
}
