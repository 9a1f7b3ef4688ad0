package com.ralsavia.reader.util.resource;

/**
 * Takes the new content of a resource that was asked for.
 */
public interface ResourceCallback {

	void onUpdated(String resource);
}
