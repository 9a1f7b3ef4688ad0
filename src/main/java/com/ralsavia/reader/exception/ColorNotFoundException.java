package com.ralsavia.reader.exception;

/**
 * A colour the configuration should hold is missing or can't be read.
 */
public class ColorNotFoundException extends RuntimeException {
}
