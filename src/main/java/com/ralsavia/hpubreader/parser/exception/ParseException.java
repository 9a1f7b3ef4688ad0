package com.ralsavia.hpubreader.parser.exception;

/**
 * Thrown when a parsed file gives no content.
 */
public class ParseException extends Exception {
}
