/*
 * Holds an event's name and value, fixed at construction, until the trackers are ready.
 */
package com.ralsavia.reader.analytics;

public class PendingEvent {

	private final String name, value;

	public PendingEvent(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
