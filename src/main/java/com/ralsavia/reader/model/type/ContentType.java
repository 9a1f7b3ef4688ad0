package com.ralsavia.reader.model.type;

/**
 * The kind of a box of a legacy panel.
 */
public enum ContentType {
    ARTICLE,
    BANNER
}
