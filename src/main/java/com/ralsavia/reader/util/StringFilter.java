package com.ralsavia.reader.util;

/**
 * Tells whether a string value is accepted.
 */
public interface StringFilter {
    boolean accept(String value);
}
