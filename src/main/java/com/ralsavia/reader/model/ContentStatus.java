package com.ralsavia.reader.model;

/**
 * The loading state of content loaded in the background, such as a content stack of a folio.
 */
public class ContentStatus {

    public enum State {
        NEEDSLOADING,
        LOADING,
        LOADED,
        ERROR
    }
}
