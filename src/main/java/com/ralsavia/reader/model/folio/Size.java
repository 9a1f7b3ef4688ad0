/*
 * Immutable width and height pair, kept as doubles and used here for overlay asset dimensions.
 */
package com.ralsavia.reader.model.folio;

public class Size {
    private final double width;
    private final double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }
}
