package com.ralsavia.reader;

/**
 * Listens to a reader activity; registered through its addListener.
 */
public interface ReaderListener {

    void onIssueClosed();
}
