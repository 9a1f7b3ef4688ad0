package com.ralsavia.hpubreader.reader.errors;

/**
 * Thrown when an issue's content can't be read, so the reader shows the download screen instead.
 */
public class ParseException2 extends Exception {

    public ParseException2(Throwable cause) {
        super(cause);
    }
}
