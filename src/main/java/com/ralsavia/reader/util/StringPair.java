/*
 * Pair of two strings exposed through public final fields.
 */
package com.ralsavia.reader.util;

public class StringPair {
	
	public final String first;
	public final String second;
	
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

}
