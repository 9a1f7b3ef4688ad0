package com.ralsavia.reader.model;

/** Horizontal alignment of a hyperlink's text in its box. */
public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
